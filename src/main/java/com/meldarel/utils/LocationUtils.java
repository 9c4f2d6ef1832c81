/*
 * Keeps one location client for the whole app, built on the application context so that it does
 * not hold the caller's Activity. Each locationNow call first unregisters the previous listener
 * and stops the client, then applies fresh options and registers a new listener, so only the
 * newest listener receives fixes. With a nonzero scanSpan, fixes keep coming until
 * closeLocationNow runs.
 */
package com.meldarel.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One shared Baidu LocationClient. locationNow starts locating and hands each fix to the
 * listener; closeLocationNow stops it.
 */
public class LocationUtils {

    private static LocationUtils instance;
    private final LocationClient client;
    private BDAbstractLocationListener current;

    private LocationUtils(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /**
     * @param scanSpan ms between fixes; 0 = a single fix
     */
    public void locationNow(int scanSpan, final CommonUtils.OnBaiDuLocationListener listener) {
        // Clearing first makes a second call replace the earlier listener instead of adding to it.
        closeLocationNow();
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        current = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                listener.onLocationResult(location);
            }
        };
        client.registerLocationListener(current);
        client.start();
    }

    public void closeLocationNow() {
        if (current != null) {
            client.unRegisterLocationListener(current);
            // Nulling current lets a repeated close skip the unregister step.
            current = null;
        }
        if (client.isStarted()) {
            client.stop();
        }
    }
}
