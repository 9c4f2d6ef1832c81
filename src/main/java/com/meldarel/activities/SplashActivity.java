/*
 * Launch screen that starts the IM and TLS layers, starts permission and city-list work, and then
 * routes the user. achieveProgress runs in order: initImSdk, applyPermission, a city-list fetch
 * guarded by the "getCity" preference, and a location lookup only when no city is stored. The
 * "isFirst" preference then decides the route: false goes straight to GuideActivity, true posts
 * goToMain on the shared App handler after 4000 ms, which onDestroy removes again.
 */
package com.meldarel.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.meldarel.App;
import com.meldarel.MainActivity;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LocationUtils;
import com.meldarel.utils.PreferencesHelper;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.permissionutil.PermissionListener;
import com.permissionutil.PermissionUtil;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

import java.util.List;

/**
 * 开机页面
 */
public class SplashActivity extends BaseActivity {

    private ImageView tv_img;
    /**
     * Read once in achieveProgress; false sends the user to GuideActivity instead of the delayed
     * main page.
     */
    private boolean isFirst;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash_layout);
    }

    @Override
    public void initFindView() {
        tv_img = (ImageView) findViewById(R.id.tv_img);


    }

    @Override
    public void achieveProgress() {
        initImSdk();

        applyPermission();

        // 获取城市列表
        if (!PreferencesHelper.getBoolean("getCity")) {
            HttpHelper.getCityList();
        }

        String city = SharePreHelper.getLocationCity();
        // Both an empty value and the literal text "null" count as no stored city, so either one
        // starts a new location lookup.
        if (StringUtils.isEmpty(city) || city.equals("null")) {
            PermissionUtil permissionUtil = new PermissionUtil(SplashActivity.this);

            permissionUtil.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                @Override
                public void onGranted() {

                    LocationUtils.getInstance(getApplicationContext()).locationNow(0, new CommonUtils.OnBaiDuLocationListener() {
                        @Override
                        public void onLocationResult(BDLocation bdLocation) {
                            // Only the first result is used: the locator is closed here, then
                            // longitude, latitude and city are saved, so a later launch with a
                            // stored city skips this lookup.
                            LocationUtils.getInstance(SplashActivity.this).closeLocationNow();

                            SharePreHelper.putLocationLon(bdLocation.getLongitude() + "");
                            SharePreHelper.putLocationLat(bdLocation.getLatitude() + "");
                            SharePreHelper.putLocationCity(bdLocation.getCity());

                        }
                    });

                }

                @Override
                public void onDenied(List<String> permissions) {
                    ToastUtils.showToast("您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新");
                }

                @Override
                public void onShouldShowRationale(List<String> permissions) {
                    ToastUtils.showToast("您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新");
                }
            });
        }


        fullWindow();
        isFirst = PreferencesHelper.getBoolean("isFirst");

        if (!isFirst) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
        } else {
            // The 4000 ms delay runs on the app-wide handler, so the Runnable outlives this screen
            // unless it is removed.
            App.getHandler().postDelayed(goToMain, 4000);
        }
    }

    private void initImSdk() {

        // 设置sdk日志等级，这行代码尽早运行
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        // A saved level is used as is; without one the DEBUG ordinal is passed, so a stored value
        // must be a TIMLogLevel ordinal.
        int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());

        // 初始化IMSDK
        InitBusiness.start(getApplicationContext(), loglvl);

        // 初始化tls业务
        TlsBusiness.init(getApplicationContext());
    }

    /**
     * Held as a field so the exact instance posted in achieveProgress can be removed in onDestroy;
     * a failure to start MainActivity is only logged.
     */
    Runnable goToMain = new Runnable() {
        @Override
        public void run() {
            try {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } catch (Exception e) {
                Log.i("info", "=SplashActivity===" + e.toString());
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within the delay opens no main page.
        App.getHandler().removeCallbacks(goToMain);
    }

}
