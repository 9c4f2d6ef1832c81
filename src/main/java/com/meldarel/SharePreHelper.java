/*
 * Reads and writes the login token, the user's name and icon, the service phone, five order counts
 * and the last location through PreferencesHelper. Each value is a String stored under its own
 * fixed key. Every getter pairs with a putter of the same key, and a value stays until it is
 * overwritten; logging out writes "" to the token, name and icon.
 */
package com.meldarel;

import com.meldarel.utils.PreferencesHelper;

/**
 * Session, user and location values, all kept as text in the app's preferences.
 */
public final class SharePreHelper {

    /**
     * These are the preference key names; changing one strands the value stored under the old
     * name.
     */
    private static final String TOKEN = "token";
    private static final String USER_NAME = "user_name";
    private static final String USER_ICON = "user_icon";
    /**
     * Stored as "service_phone" although the constant is PHONE; the key string is what must stay
     * the same.
     */
    private static final String PHONE = "service_phone";
    /**
     * The counts are kept as text, so a caller that wants a number has to parse it.
     */
    private static final String ORDER_ALL = "order_all";
    private static final String ORDER_FU = "order_fu";
    private static final String ORDER_FA = "order_fa";
    private static final String ORDER_SHOU = "order_shou";
    private static final String ORDER_PING = "order_ping";
    /**
     * Longitude and latitude are also text, written by two separate calls, each under its own key.
     */
    private static final String LOCATION_LON = "location_lon";
    private static final String LOCATION_LAT = "location_lat";
    private static final String LOCATION_CITY = "location_city";

    /**
     * Only static members, so the class is never instantiated.
     */
    private SharePreHelper() {
    }

    public static String getToken() {
        return PreferencesHelper.getString(TOKEN);
    }

    /**
     * Overwrites the token. LoginActivity stores the reply's data.token here, and SetActivity
     * stores "" on log-out.
     */
    public static void putToken(String token) {
        PreferencesHelper.putString(TOKEN, token);
    }

    public static String getUserName() {
        return PreferencesHelper.getString(USER_NAME);
    }

    public static void putUserName(String name) {
        PreferencesHelper.putString(USER_NAME, name);
    }

    public static String getUserIcon() {
        return PreferencesHelper.getString(USER_ICON);
    }

    public static void putUserIcon(String icon) {
        PreferencesHelper.putString(USER_ICON, icon);
    }

    /**
     * 客服电话
     */
    public static String getPhone() {
        return PreferencesHelper.getString(PHONE);
    }

    public static void putPhone(String phone) {
        PreferencesHelper.putString(PHONE, phone);
    }

    /**
     * 全部订单数
     */
    public static String getOrderAll() {
        return PreferencesHelper.getString(ORDER_ALL);
    }

    public static void putOrderAll(String count) {
        PreferencesHelper.putString(ORDER_ALL, count);
    }

    /**
     * 待付款
     */
    public static String getFuAll() {
        return PreferencesHelper.getString(ORDER_FU);
    }

    public static void putFuAll(String count) {
        PreferencesHelper.putString(ORDER_FU, count);
    }

    /**
     * 待发货
     */
    public static String getFaAll() {
        return PreferencesHelper.getString(ORDER_FA);
    }

    public static void putFaAll(String count) {
        PreferencesHelper.putString(ORDER_FA, count);
    }

    /**
     * 待收货
     */
    public static String getShouAll() {
        return PreferencesHelper.getString(ORDER_SHOU);
    }

    public static void putShouAll(String count) {
        PreferencesHelper.putString(ORDER_SHOU, count);
    }

    /**
     * 待评价
     */
    public static String getPingAll() {
        return PreferencesHelper.getString(ORDER_PING);
    }

    public static void putPingAll(String count) {
        PreferencesHelper.putString(ORDER_PING, count);
    }

    public static String getLocationLon() {
        return PreferencesHelper.getString(LOCATION_LON);
    }

    public static void putLocationLon(String lon) {
        PreferencesHelper.putString(LOCATION_LON, lon);
    }

    public static String getLocationLat() {
        return PreferencesHelper.getString(LOCATION_LAT);
    }

    public static void putLocationLat(String lat) {
        PreferencesHelper.putString(LOCATION_LAT, lat);
    }

    public static String getLocationCity() {
        return PreferencesHelper.getString(LOCATION_CITY);
    }

    public static void putLocationCity(String city) {
        PreferencesHelper.putString(LOCATION_CITY, city);
    }
}
