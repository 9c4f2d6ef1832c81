/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler (billing service): receives WeChat's
 * answer on the main thread.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
