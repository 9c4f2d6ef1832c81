package com.meldarel.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as {@link #dp2px(Context, float)} with the arguments the other way round.
     */
    public static int dp2xp(float dp, Context context) {
        return dp2px(context, dp);
    }
}
