/*
 * Stand-in for the WeChat open SDK's IWXAPI (billing service). In the real SDK the answer to
 * sendReq reaches the app's wxapi entry screen through handleIntent; there is no WeChat app here
 * to start that screen, so this stand-in hands the answer to the handler set with setEventHandler.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /**
     * Stand-in only: where the answer of sendReq goes.
     */
    void setEventHandler(IWXAPIEventHandler handler);
}
