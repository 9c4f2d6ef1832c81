// Stand-in for android-weak-handler (com.badoo.mobile.util.WeakHandler): posts Runnables through an
// android.os.Handler on the main looper.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }
}
