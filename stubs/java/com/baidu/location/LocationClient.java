// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): a location device that, once
// started, reports one fix on the main looper: the place the system property stub.location names as
// "latitude,longitude,city" (default "39.9151,116.4040,北京市").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            String[] place = System.getProperty("stub.location", "39.9151,116.4040,北京市").split(",", 3);
            BDLocation location = new BDLocation(Double.parseDouble(place[0].trim()),
                    Double.parseDouble(place[1].trim()), place[2].trim());
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * The option is ignored here, unlike Baidu's client, which applies it: a scan span never
     * brings repeated fixes, so each start() reports one fix only.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mFix);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }

    public boolean isStarted() {
        return mStarted;
    }
}
