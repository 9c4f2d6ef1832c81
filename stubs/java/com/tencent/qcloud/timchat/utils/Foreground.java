// Stand-in for the chat demo's Foreground: tells whether one of the app's activities is started (visible), by
// counting activity starts and stops once init(Application) has registered it. A host that makes a new
// Application (each Robolectric test does) gets a fresh count on it.
package com.tencent.qcloud.timchat.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static final Foreground instance = new Foreground();
    private Application registered;
    private int started;

    public static synchronized Foreground init(Application application) {
        if (instance.registered != application) {
            application.registerActivityLifecycleCallbacks(instance);
            instance.registered = application;
            instance.started = 0;
        }
        return instance;
    }

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
