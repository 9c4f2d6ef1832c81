/*
 * Stand-in for the WeChat open SDK's BaseResp (billing service): the answer to a request, with
 * errCode 0 = paid, -1 = failed, -2 = cancelled by the user.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
