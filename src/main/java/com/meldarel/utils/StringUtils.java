package com.meldarel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and the text "null" (what optString gives for a JSON null).
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * Unix seconds to "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String timeFormatDetailed(String seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.parseLong(seconds) * 1000));
    }
}
