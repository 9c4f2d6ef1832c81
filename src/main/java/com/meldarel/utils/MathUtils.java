package com.meldarel.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on amounts; results are plain decimal text.
 */
public final class MathUtils {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private MathUtils() {
    }

    /**
     * 分转元, exact: "1250" gives "12.5", "1200" gives "12". Text that is not a number gives "0".
     */
    public static String div(String fen) {
        try {
            return yuan(fen);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Same as div(String), but throws NumberFormatException for text that is not a number.
     */
    static String yuan(String fen) {
        return new BigDecimal(fen).divide(HUNDRED).toPlainString();
    }

    /**
     * 分转元 with a fixed number of decimals: ("1250", 2) gives "12.50".
     */
    public static String div(String fen, int scale) {
        try {
            return new BigDecimal(fen).divide(HUNDRED, scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(scale).toPlainString();
        }
    }

    /**
     * ("123.45", 100.0) gives "12345.000". Text that is not a number gives "0".
     */
    public static String mul(String value, double factor) {
        try {
            return new BigDecimal(value).multiply(BigDecimal.valueOf(factor)).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public static String add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).toPlainString();
    }

    public static String sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toPlainString();
    }
}
