/*
 * Reports whether the device has a usable network and whether Wi-Fi or mobile data in particular
 * is connected. It queries ConnectivityManager's NetworkInfo and counts a network only when it is
 * both available and connected.
 */
package com.meldarel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtils {

    public static boolean isWifi(Context context) {
        return isTypeConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isPhone(Context context) {
        return isTypeConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isTypeConnected(Context context, int networkType) {
        boolean connected = false;
        // A transport counts only when some active network also exists, so a connected Wi-Fi still
        // returns false if getActiveNetworkInfo yields null.
        if (isConnected(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(networkType);
            if (info != null) {
                connected = info.isAvailable() & info.isConnected();
            }
        }
        return connected;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case maps
        // to false here.
        return info == null ? false : info.isConnected() & info.isAvailable();
    }
}
