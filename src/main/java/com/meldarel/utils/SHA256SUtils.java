package com.meldarel.utils;

import java.util.Locale;

/**
 * SHA-256 of UTF-8 text as hex (see StringEncrypt).
 */
public final class SHA256SUtils {

    private SHA256SUtils() {
    }

    /**
     * Lower-case hex SHA-256.
     */
    public static String getSHA256StrJava(String str) {
        return StringEncrypt.Encrypt(str, "SHA-256");
    }

    /**
     * Upper-case hex SHA-256, as sent for passwords and SMS codes (phone + code); equals
     * HttpHelper.makePswEncrypt.
     */
    public static String coded(String str) {
        return getSHA256StrJava(str).toUpperCase(Locale.US);
    }
}
