// Stand-in for the chat demo's InitBusiness: starts the in-memory IM stand-in, which needs no setup beyond wiring
// MessageEvent to it; the log level has no effect there.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.qcloud.presentation.event.MessageEvent;

public class InitBusiness {
    public static void start(Context context, int logLevel) {
        MessageEvent.getInstance();
    }
}
