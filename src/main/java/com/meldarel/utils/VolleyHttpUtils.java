/*
 * Sends POST, GET, PUT and DELETE requests through VolleyUtils with parameters built one shared
 * way, and reduces each reply to a success or failure callback. Each request method checks
 * connectivity first and calls listener.onFailure at once when offline. Otherwise it adds common
 * fields and a signature to the caller's map, sends it, and hands the reply text to checkToke.
 * Only a reply whose JSON code is 200 reaches listener.success. Any other code, an unparsable
 * reply or a transport error ends in onFailure, so the listener cannot tell them apart.
 */
package com.meldarel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meldarel.App;
import com.meldarel.SharePreHelper;
import com.meldarel.listener.OnPostSuccessListener;
import com.meldarel.utils.volley.HttpCallBack;
import com.meldarel.utils.volley.VolleyUtils;

import java.util.Map;

import org.json.JSONObject;

public class VolleyHttpUtils {

    /**
     * These are the what codes the handler below switches on; a SHOW_OTHER message carries a
     * String in obj.
     */
    private final int SHOW_TIME_OUT = 1;// 时间处理
    private final int SHOW_OTHER = 2;// 其他错误处理
    private Context context;

    /**
     * Adds the same fields as commentDealData except the stored token. A token key already in the
     * caller's map stays and is signed with the rest.
     */
    public static Map<String, String> commentDealDataNoToken(
            Map<String, String> map) {
        map.put("random", HttpUtils.getRandom());
        map.put("eq_type", "1");
        map.put("time", HttpUtils.getTime());

        //地址信息
        map.put("longitude", SharePreHelper.getLocationLon());
        map.put("latitude", SharePreHelper.getLocationLat());
        Log.i("adsfasfd", "map--转换之前>" + map.toString());

        // Signing comes after every other field is put, so the sign covers random, time and the
        // coordinates; a key added later would not be covered.
        String sign = HttpUtils.getSign(map);
        map.put("sign", sign);
        Log.i("adsfasfd", "map--最终的map>" + map.toString());
        return map;
    }

    /**
     * 公用数据的添加处理
     */
    public static Map<String, String> commentDealData(Map<String, String> map) {
        map.put("random", HttpUtils.getRandom());
        map.put("eq_type", "1");
        // After checkToke clears the token on code 90407, this check sends later requests without
        // one.
        if (!TextUtils.isEmpty(SharePreHelper.getToken())) {
            map.put("token", SharePreHelper.getToken());
        }
        map.put("time", HttpUtils.getTime());

        //地址信息
        map.put("longitude", SharePreHelper.getLocationLon());
        map.put("latitude", SharePreHelper.getLocationLat());

        String sign = HttpUtils.getSign(map);
        map.put("sign", sign);
        return map;
    }

    public static void httpHPost(String url, Map<String,String> map,final OnPostSuccessListener listener){
        if (!hasNet()) {
            listener.onFailure();
            return;
        }
        Log.i("adsfasfd", "map--自己传过来的>" + map.toString());
        Map<String, String> params = commentDealData(map);
        VolleyUtils.sendPostRequest(App.instance.getApplicationContext(), url,
                params, new HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {

                        // checkToke may already have shown a toast and cleared the stored login
                        // before onFailure runs.
                        if (checkToke(response)){
                            listener.success(response);
                        }else{
                            listener.onFailure();
                        }

                    }

                    @Override
                    public void onFail(String error) {

                        listener.onFailure();
                    }
                });
    }

    /**
     * Returns true only through the early return for code 200; flag stays false on every other
     * path. optInt gives 0 when code is missing or not numeric, which reaches the last branch and
     * toasts optString("message"), an empty string when absent. Non-JSON text throws, is caught,
     * and returns false with no toast. Example: {"code":90407} shows the re-login toast, blanks
     * the token, user name and icon, and returns false, so the caller calls onFailure.
     */
    private static boolean checkToke(String string) {
        boolean flag=false;
        try {
            Log.e("checkToke", "最终参数－－－＞" + string);
            JSONObject mJsonObject=new JSONObject(string);
            int code=mJsonObject.optInt("code");
            if(code==200){
                return true;
            }else if (code==90407) {
                ToastUtils.showToast("您的账号已在异地登陆，请重新登陆");
                SharePreHelper.putToken("");
                SharePreHelper.putUserName("");
                SharePreHelper.putUserIcon("");
            } else {
                String message=mJsonObject.optString("message");
                ToastUtils.showToast(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same flow as httpHPost, sent through sendGetMapRequest.
     */
    public static void httpHGet(String url, Map<String,String> map,final OnPostSuccessListener listener){
        if (!hasNet()) {
            listener.onFailure();
            return;
        }
        Map<String, String> params = commentDealData(map);
        VolleyUtils.sendGetMapRequest(App.instance.getApplicationContext(), url,
                params, new HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {

                        if (checkToke(response)){
                            listener.success(response);
                        }else{
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFail(String error) {

                        listener.onFailure();
                    }
                });
    }


    /**
     * Like httpHGet but signed by commentDealDataNoToken, so no stored token is added.
     */
    public static void httpHGetNoToken(String url, Map<String,String> map,final OnPostSuccessListener listener){
        if (!hasNet()) {
            listener.onFailure();
            return;
        }
        Log.i("adsfasfd", "map--自己传过来的>" + map.toString());
        Map<String, String> params = commentDealDataNoToken(map);
        Log.i("check", "map--最终传进去的>" + params.toString());
        VolleyUtils.sendGetMapRequest(App.instance.getApplicationContext(), url,
                params, new HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {

                        if (checkToke(response)){
                            listener.success(response);
                        }else{
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFail(String error) {

                        listener.onFailure();
                    }
                });
    }


    /**
     * PUT form of httpHPost; a transport error is also logged before onFailure.
     */
    public static void httpHPut(String url, Map<String,String> map,final OnPostSuccessListener listener){
        if (!hasNet()) {
            listener.onFailure();
            return;
        }
        Log.i("adsfasfd", "map--自己传过来的>" + map.toString());
        Map<String, String> params;
        params =  commentDealData(map);
        VolleyUtils.sendputRequest(App.instance.getApplicationContext(), url,
                params, new HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {

                        if (checkToke(response)){
                            listener.success(response);
                        }else{
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Log.e("POST",error);
                        listener.onFailure();
                    }
                });
    }


    /**
     * DELETE form of httpHPost, signed the same way.
     */
    public static void httpHDelete(String url, Map<String,String> map,final OnPostSuccessListener listener){
        if (!hasNet()) {
            listener.onFailure();
            return;
        }
        Log.i("adsfasfd", "map--自己传过来的>" + map.toString());
        Map<String, String> params;
        params =  commentDealData(map);
        VolleyUtils.sendDeleteRequest(App.instance.getApplicationContext(), url,
                params, new HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {

                        if (checkToke(response)){
                            listener.success(response);
                        }else{
                            listener.onFailure();
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        Log.i("adsfasfd", "失败--最终的map>" + error);
                        listener.onFailure();
                    }
                });
    }

    /**
     * Uses App.instance, so the static methods need no Context from the caller.
     */
    private static boolean hasNet() {
        return NetStateUtils.isConnected(App.instance);
    }


    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SHOW_OTHER casts obj to String, so such a message must carry a String or null; other
            // values just break.
            switch (msg.what) {
                case SHOW_TIME_OUT:
                    break;
                case SHOW_OTHER:
                    String sTag = (String) msg.obj;
                    // Calling equals on the literal keeps a null sTag from throwing.
                    if ("经度为空或格式不正确".equals(sTag)){
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
