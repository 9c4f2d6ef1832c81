/*
 * Static helpers for building request fields: random strings of letters and digits or of digits
 * only, a SHA-256 signature over key-sorted values, and second-based timestamps. It also declares
 * two callback interfaces whose methods take no arguments.
 */
package com.meldarel.utils;

import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class HttpUtils {
    private static String base = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static String Cosbase = "0123456789";
    private static Random random = new SecureRandom();
    private static int len = base.length();
    private static int lenCos = Cosbase.length();

    /**
     * Random lowercase-alphanumeric string of 1 to 32 characters: nextInt(32) gives 0 to 31, and 1
     * is added.
     */
    public static String getRandom() {

        StringBuffer sb = new StringBuffer();
        int length = random.nextInt(32) + 1;
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(len)));
        }
        return sb.toString();
    }
    /**
     * Digit string of 1 to 10 characters whose first digit is never 0, because a leading 0 is
     * replaced by 1. For example, draws of 0 then 7 yield "17".
     */
    public static String getCosRandom() {

        StringBuffer sb = new StringBuffer();
        int length = random.nextInt(10) + 1;
        for (int i = 0; i < length; i++) {
            char charAt = Cosbase.charAt(random.nextInt(lenCos));
            if ("0".equals(charAt+"")&&i==0){
                sb.append("1");
            }else {
                sb.append(charAt);
            }
        }
        return sb.toString();
    }
    /**
     * Same rule as getCosRandom with a length of 1 to 5, so the value lies between 1 and 99999.
     */
    public static String getFourRandom() {

        StringBuffer sb = new StringBuffer();
        int length = random.nextInt(5) + 1;
        for (int i = 0; i < length; i++) {
            char charAt = Cosbase.charAt(random.nextInt(lenCos));
            if ("0".equals(charAt+"")&&i==0){
                sb.append("1");
            }else {
                sb.append(charAt);
            }
        }
        return sb.toString();
    }

    /**
     * Same signing scheme as HttpHelper.getSign (key-sorted, non-empty values excluding sign and
     * key), but it accepts any Map and logs the concatenated string before hashing.
     */
    public static String getSign(Map<String, String> map) {
        SortedMap<String, String> parameters = new TreeMap<>(map);

        StringBuffer sb = new StringBuffer();

        Set es = parameters.entrySet();//所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            String v = (String) entry.getValue();
            if (!TextUtils.isEmpty(v) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(v);
            }
        }
        Log.i("adsfasfd","-->"+sb.toString());
        String sign = SHA256SUtils.getSHA256StrJava(sb.toString());
        return sign.toUpperCase();
    }

    public static String getTime() {
        long time = System.currentTimeMillis();
        return (time / 1000) + "";
    }

    /**
     * Seconds timestamp 90 days ahead: 3600 * 24 * 90 = 7776000 seconds are added to the current
     * time.
     */
    public static String getETime() {
        long time = System.currentTimeMillis() / 1000 + 3600 * 24 * 90;
        return (time) + "";
    }

    /**
     * Today's date as eight digits, year then month then day, in the device's default time zone;
     * the seconds value is multiplied back to milliseconds for format.
     */
    public static String getYMDTime() {
        long time = System.currentTimeMillis() / 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // SimpleDateFormat 需要毫秒
        return sdf.format(time * 1000);
    }


    public interface OnGetCodeListener {

        void onSuccess();

        void onFail();

    }

    public interface OnResultListener {

        void onSuccess();

        void onFail();

    }

}
