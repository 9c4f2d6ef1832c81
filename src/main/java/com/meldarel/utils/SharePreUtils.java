package com.meldarel.utils;

import android.content.Context;

/**
 * Values kept as text in the app's preferences (the same file as PreferencesHelper).
 */
public final class SharePreUtils {

    private SharePreUtils() {
    }

    public static void put(Context context, String key, Object value) {
        PreferencesHelper.prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return PreferencesHelper.prefs(context).getString(key, String.valueOf(defaultValue));
    }
}
