/*
 * Stand-in for the WeChat open SDK's BaseReq (billing service): the request type IWXAPI.sendReq
 * takes. See WXAPIFactory for what the stand-in answers.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
