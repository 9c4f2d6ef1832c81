package com.meldarel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * A mainland mobile number: 11 digits starting with 13..19.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }

    /**
     * 6 to 16 characters. Every caller passes flag false.
     */
    public static boolean isCorrectPassword(String pwd, boolean flag) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * Logged in = a token is stored.
     */
    public static boolean judgeIsLogin() {
        return !StringUtils.isEmpty(SharePreHelper.getToken());
    }

    public static void initGetUesrMeans(OnReceiveUserMeanListener listener) {
        initGetUesrMeans(false, listener);
    }

    /**
     * Fetches the user (Urls.GET_USER), stores name, avatar, service phone and order counts in
     * SharePreHelper, then calls onFestch. onFestch is called after a failed fetch too (the stored
     * values stay), so screens waiting on it never hang. Every caller passes flag false.
     */
    public static void initGetUesrMeans(boolean flag, final OnReceiveUserMeanListener listener) {
        HttpHelper.get(Urls.GET_USER, new HashMap<String, String>(), new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    SharePreHelper.putUserName(data.optString("nickname"));
                    SharePreHelper.putUserIcon(data.optString("face"));
                    SharePreHelper.putPhone(data.optString("service_phone"));
                    SharePreHelper.putOrderAll(data.optString("order_all", "0"));
                    SharePreHelper.putFuAll(data.optString("order_10", "0"));
                    SharePreHelper.putFaAll(data.optString("order_20", "0"));
                    SharePreHelper.putShouAll(data.optString("order_21", "0"));
                    SharePreHelper.putPingAll(data.optString("order_22", "0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onFestch();
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFestch();
            }
        });
    }

    public static void addBanner(Banner banner, List<?> images) {
        addBanner(banner, images, null);
    }

    /**
     * Shows images (URLs or drawable ids) in the banner and starts autoplay; a click reports the
     * 0-based index of the image.
     */
    public static void addBanner(Banner banner, List<?> images, final OnBannerListener listener) {
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setDelayTime(3000);
        if (listener != null) {
            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    listener.onClickBanner(position);
                }
            });
        }
        banner.start();
    }

    /**
     * Height = screen width / ratio. Every caller passes flag true.
     */
    public static void setCommonViewSize(View view, float ratio, boolean flag) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (ViewUtils.getWidth() / ratio);
        view.setLayoutParams(params);
    }

    public static void beginClickCallPhone(Context context, String phone) {
        beginClickCallPhone(context, phone, false);
    }

    /**
     * Opens the dialer with the number. Every caller passes flag false.
     */
    public static void beginClickCallPhone(Context context, String phone, boolean flag) {
        startView(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens a map app at the point, labelled with name.
     */
    public static void openMap(Context context, String lat, String lon, String name) {
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(name) + ")");
        startView(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void startView(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "没有可以打开的应用");
        }
    }

    /**
     * Splits the history text at sep, newest (last) entry first, at most max entries.
     */
    public static List<String> changeStringBufferOrder(StringBuffer buffer, String sep, int max) {
        List<String> list = new ArrayList<>(Arrays.asList(buffer.toString().split(sep)));
        Collections.reverse(list);
        return list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
    }

    /**
     * Removes repeated entries in place, keeping the first of each.
     */
    public static void removeDuplicateWithOrder(List<String> list) {
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    public static String dealImageUrl(String path) {
        return GlideImageLoader.dealImageUrl(path);
    }

    public static long getBuyDay(long seconds) {
        return seconds / 86400;
    }

    public static long getBuyHour(long seconds) {
        return seconds % 86400 / 3600;
    }

    public static long getBuyMinute(long seconds) {
        return seconds % 3600 / 60;
    }

    public static long getBuySecond(long seconds) {
        return seconds % 60;
    }

    public interface OnBaiDuLocationListener {
        void onLocationResult(BDLocation location);
    }

    public interface OnBannerListener {
        void onClickBanner(int position);
    }

    public interface OnReceiveUserMeanListener {
        void onFestch();
    }
}
