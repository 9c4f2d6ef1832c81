// Stand-in for the chat demo's TLS sign-in service: nothing to set up, the chat signature comes from the shop
// server (GET /v1/im) and TIMManager.login takes it as it is.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {
    public static void init(Context context) {
    }
}
