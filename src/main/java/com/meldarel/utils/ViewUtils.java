package com.meldarel.utils;

import com.meldarel.App;

/**
 * Screen size in pixels.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int getWidth() {
        return App.instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return App.instance.getResources().getDisplayMetrics().heightPixels;
    }
}
