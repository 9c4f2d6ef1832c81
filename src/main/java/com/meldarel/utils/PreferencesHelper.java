package com.meldarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldarel.App;

/**
 * The app's key/value store (one SharedPreferences file). SharePreHelper and SharePreUtils keep
 * their values here too.
 */
public final class PreferencesHelper {

    private static final String NAME = "meldarel";

    private PreferencesHelper() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(App.instance);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
