package com.meldarel.utils;

/**
 * Money conversion for amounts the server sends in fen.
 */
public final class AmountUtils {

    private AmountUtils() {
    }

    /**
     * 分转元: "1250" gives "12.5", "1200" gives "12". Throws when the text is not a number;
     * callers rely on that.
     */
    public static String changeF2Y(String fen) throws Exception {
        return MathUtils.yuan(fen);
    }
}
