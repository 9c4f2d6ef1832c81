package com.meldarel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meldarel.utils.PushUtil;
import com.tencent.qcloud.timchat.utils.Foreground;

/**
 * The application object. Context-less helpers (ToastUtils, ViewUtils, PreferencesHelper,
 * SharePreHelper, the HTTP helpers) reach the app through {@link #instance}.
 */
public class App extends Application {

    public static App instance;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // Must run before background chat messages arrive (PushUtil.reset).
        PushUtil.getInstance().reset(this);
        // PushUtil asks Foreground whether the app is in front.
        Foreground.init(this);
    }

    /**
     * Handler on the main looper; posted Runnables may touch views.
     */
    public static Handler getHandler() {
        return handler;
    }
}
