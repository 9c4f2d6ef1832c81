package com.meldarel.utils;

import android.content.Context;

public final class IsAvailable {

    private IsAvailable() {
    }

    /**
     * True when a network connection is up.
     */
    public static boolean detect(Context context) {
        return NetStateUtils.isConnected(context);
    }
}
