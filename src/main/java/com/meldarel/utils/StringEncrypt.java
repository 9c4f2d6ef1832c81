package com.meldarel.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringEncrypt {

    private StringEncrypt() {
    }

    /**
     * Lower-case hex digest of the UTF-8 bytes of src; an empty algorithm means SHA-256.
     */
    public static String Encrypt(String src, String algorithm) {
        if (algorithm == null || algorithm.length() == 0) {
            algorithm = "SHA-256";
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
