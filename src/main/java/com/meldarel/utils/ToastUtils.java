package com.meldarel.utils;

import android.content.Context;
import android.widget.Toast;

import com.meldarel.App;

/**
 * Toasts from any thread: the toast is shown on the main thread, with the application context
 * (callers may pass a detached fragment's null activity).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(String msg) {
        showToast(App.instance, msg);
    }

    public static void showToast(Context context, final String msg) {
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
