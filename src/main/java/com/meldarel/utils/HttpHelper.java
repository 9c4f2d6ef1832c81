/*
 * Wraps an OkHttpClientManager singleton with static GET, POST, PUT and DELETE helpers. Each
 * helper first fills the caller's map with shared request fields and a signature, then filters the
 * server reply through a common code check before the caller's listener sees it. getPublicParams,
 * or its token-less twin, changes the map in place: it adds token, random, location, eq_type and
 * time, and only after that computes sign over the key-sorted values. postFile chains two
 * requests: a signed post that returns upload credentials, then a multipart upload built from
 * them. getCityList runs a synchronous GET on a worker thread to fill the city database.
 */
package com.meldarel.utils;

import android.text.TextUtils;
import android.util.Log;

import com.meldarel.App;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.sql.CityDBManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static; the only shared state is the random generator and alphabet below.
 */
public class HttpHelper {
    /**
     * Alphabet for getRandom: 26 lowercase letters plus 10 digits, so len is 36.
     */
    private static final String base = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * SecureRandom supplies both the nonce length and each character, and every call shares this
     * one instance.
     */
    private static final Random random = new SecureRandom();
    private static final int len = base.length();

    /**
     * When offline this fails at once with an Exception whose message is "nonet" and sends
     * nothing. On a reply, check decides the outcome: code 200 forwards the raw string to
     * onSuccess, and anything else calls onFailure(null), so listeners must accept a null
     * exception. Callbacks are not reposted to the app handler here, so they run on whatever
     * thread OkHttpClientManager delivers them on.
     */
    public static void getAsync(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (!getPublicParams(map)) {
            listener.onFailure(new Exception("nonet"));
        } else {
            // MapToList turns the map, which by now holds the signed fields, into the parameter
            // list for the request.
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpGet(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    if (check(result)) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Log.i("gfdassdaf", "失败" + e.toString());
                    listener.onFailure(e);
                }
            });
        }

    }


    /**
     * Parses result as JSON and returns true only when its code field is 200. optInt yields 0 for
     * a missing code, which falls into the message branch. Code 90407 logs out of the IM SDK and
     * blanks the stored token, user name and icon, so later getPublicParams calls stop adding a
     * token. Any parse failure is caught and returns false, so a non-JSON body reaches callers as
     * onFailure(null).
     */
    private static boolean check(String result) {
        boolean ret = false;
        try {
            Log.e("checkToke", "最终参数－－－>" + result);
            JSONObject obj = new JSONObject(result);
            int code = obj.optInt("code");
            if (200 == code) {
                ret = true;
            }
            else if(90407==code){
                ToastUtils.showToast("您的账号已在异地登陆，请重新登陆");
                // The logout outcome is only logged on success and ignored on error; the local
                // session below is cleared either way.
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        strangecity.com.mylibrary.utils.LogUtils.i("---------->腾讯云IM登出成功！");
                    }
                });
                SharePreHelper.putToken("");
                SharePreHelper.putUserName("");
                SharePreHelper.putUserIcon("");
            }
            else {
                final String message = obj.optString("message");
                // The server message is captured as final so the Runnable can read it, and the
                // toast is deferred 100 ms through the app handler instead of being shown inline.
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(message);
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same flow as getAsync, except that a transport failure is passed on without being logged.
     */
    public static void get(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (!getPublicParams(map)) {
            listener.onFailure(new Exception("nonet"));
        } else {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpGet(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    if (check(result)) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    listener.onFailure(e);
                }
            });
        }
    }

    /**
     * Signs the map like get but skips check, so the listener receives every reply body, including
     * non-200 codes, and no toast or logout happens.
     */
    public static void getNotCheck(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (!getPublicParams(map)) {
            listener.onFailure(new Exception("nonet"));
        } else {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpGet(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onFailure(Exception e) {
                    listener.onFailure(e);
                }
            });
        }
    }

    /**
     * Signs without the stored token. It reposts both callbacks to the app handler before running
     * check, so check's toasts and the listener both run on the handler's thread.
     */
    public static void getNotWithToken(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (getPublicParamsWithNotToken(map)) {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpGet(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(final String result) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (check(result)) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            });
        }

    }

    /**
     * DELETE variant of the signed request. Like put and post, it runs check and the listener
     * inside a Runnable posted to the app handler.
     */
    public static void delete(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (!getPublicParams(map)) {
            listener.onFailure(new Exception("nonet"));
        } else {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpDelete(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(final String result) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (check(result)) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            });
        }
    }

    /**
     * PUT variant; it matches delete apart from calling httpPut.
     */
    public static void put(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (!getPublicParams(map)) {
            listener.onFailure(new Exception("nonet"));
        } else {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpPut(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(final String result) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (check(result)) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            });
        }
    }

    /**
     * Signed POST, also used by postFile to obtain upload credentials. When offline it fails with
     * "nonet"; server replies go through check on the app handler.
     */
    public static void post(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (!getPublicParams(map)) {
            listener.onFailure(new Exception("nonet"));
        } else {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpPost(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(final String result) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (check(result)) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            });
        }

    }

    /**
     * POST counterpart of getNotWithToken: signed without the stored token, with check and both
     * callbacks posted to the app handler.
     */
    public static void postNotWithToken(String url, HashMap<String, String> map, OkHttpClientManager.OnResultListener listener) {
        if (getPublicParamsWithNotToken(map)) {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            OkHttpClientManager.getInstance().httpPost(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(final String result) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (check(result)) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            });
        }

    }


    /**
     * Returns false and shows a toast when NetStateUtils reports no connection, leaving map
     * untouched. Otherwise it writes the shared fields into the caller's map and returns true. The
     * token is added only when one is stored and non-empty. random and time give each request a
     * fresh nonce and a seconds timestamp, and the location comes from stored preferences.
     * Existing entries with these keys are overwritten.
     */
    private static boolean getPublicParams(HashMap<String, String> map) {
        boolean isConnected = false;
        if (!NetStateUtils.isConnected(App.instance)) {
            ToastUtils.showToast("当前网络不可用，请检查网络后重试");
        } else {
            String token = SharePreHelper.getToken();
            if (!TextUtils.isEmpty(token)) {
                map.put("token", token);
            }
            String random = getRandom();
            map.put("random", random);
            map.put("longitude", SharePreHelper.getLocationLon());
            map.put("latitude", SharePreHelper.getLocationLat());
            map.put("eq_type", "1");

            String time = getTime();
            map.put("time", time);
            // sign must be computed last so that it covers every other field. getSign skips any
            // existing sign entry, so a reused map is signed over the same fields again.
            String sign = getSign(map);
            map.put("sign", sign);
            // 日志中不输出token
            HashMap<String, String> logMap = new HashMap<>(map);
            logMap.remove("token");
            Log.e("checkToke", "最终参数－－－>" + logMap.toString());
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Same as getPublicParams but never adds the stored token; a token the caller already put in
     * map stays and is signed. Unlike getPublicParams, it logs the whole map.
     */
    private static boolean getPublicParamsWithNotToken(HashMap<String, String> map) {
        boolean isConnected = false;
        if (!NetStateUtils.isConnected(App.instance)) {
            ToastUtils.showToast("当前网络不可用，请检查网络后重试");
        } else {
            String random = getRandom();
            map.put("random", random);
            map.put("longitude", SharePreHelper.getLocationLon());
            map.put("latitude", SharePreHelper.getLocationLat());
            map.put("eq_type", "1");

            String time = getTime();
            map.put("time", time);
            String sign = getSign(map);
            map.put("sign", sign);
            Log.e("checkToke", "最终参数－－－>" + map.toString());
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Alternative signer that sorts the values themselves rather than the keys, concatenates them
     * and transforms the result with StringEncrypt.Encrypt. Unlike getSign, it keeps empty values
     * and any sign or key entry.
     */
    private static String getSign2(HashMap<String, String> map) {
        ArrayList<String> arrayList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();

        Set<Map.Entry<String, String>> es = map.entrySet();
        Iterator<Map.Entry<String, String>> it = es.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            arrayList.add(entry.getValue());
        }
        for (int i = 0, len = arrayList.size(); i < len; i++) {
            LogUtils.e("=====排序前==>" + arrayList.get(i));
        }
        Collections.sort(arrayList);
        for (int i = 0, len = arrayList.size(); i < len; i++) {
            LogUtils.e("=====排序后==>" + arrayList.get(i));
            sb.append(arrayList.get(i));
        }
        String strSrc = sb.toString();
        LogUtils.e("=====strSrc==>" + strSrc);
        String sign = StringEncrypt.Encrypt(strSrc, "");
        return sign.toUpperCase();
    }

    /**
     * The TreeMap orders entries by key in String natural order. Values are concatenated in that
     * order with the keys left out, skipping empty values and the sign and key entries, and the
     * result is hashed with SHA-256 and upper-cased. Example: {time=100, eq_type=1, random=ab}
     * sorts to eq_type, random, time, so the string 1ab100 is hashed.
     */
    private static String getSign(HashMap<String, String> map) {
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
        String strSrc = sb.toString();
        String sign = SHA256SUtils.getSHA256StrJava(strSrc);
        return sign.toUpperCase();
    }


    /**
     * Applies the StringEncrypt transformation to the phone number followed by the code as one
     * string, then upper-cases the result.
     */
    public static String makeCodeEncrypt(String phoneNum, String code) {
        return StringEncrypt.Encrypt(phoneNum + code, "").toUpperCase();
    }

    /**
     * The same transformation applied to the password alone.
     */
    public static String makePswEncrypt(String pwd) {
        return StringEncrypt.Encrypt(pwd, "").toUpperCase();
    }


    /**
     * Builds a nonce of 11 to 31 characters: nextInt(21) gives 0 to 20, and 11 is added. Each
     * character is drawn uniformly from the 36-character base.
     */
    private static String getRandom() {
        StringBuffer sb = new StringBuffer();
        int length = random.nextInt(21) + 11;
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(len)));
        }
        return sb.toString();
    }

    /**
     * Current time in whole seconds as a decimal string; integer division drops the milliseconds,
     * so 12345 ms becomes "12".
     */
    public static String getTime() {
        long time = System.currentTimeMillis();
        return time / 1000 + "";
    }


    /**
     * 获取上传的sign并上传文件
     *
     * @param file     文件
     * @param el_scene 场景值
     */

    public static void postFile(File file, String el_scene, final OnPostFilesListener listener) {
        // Single-file form: it asks the server for credentials for one file, sending num=1.
        postFile(file, el_scene, 1, listener);
    }

    /**
     * First posts scene and num through the signed post to get upload credentials. From data it
     * reads region, appid, bucket_name, sign, folder and the first fileName, formats the upload
     * URL with Urls.Q_CLOUD and uploads a compressed copy of file. The listener gets onSuccess
     * with the access URL only if both steps succeed. Every other path, including a missing data
     * object or bad JSON, ends in onFailure().
     */
    public static void postFile(final File file, final String el_scene, int num, final OnPostFilesListener listener) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("scene", el_scene);
        map.put("num", num + "");
        post(Urls.Q_CLOUD_POST, map, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.e("===postFile=>" + result);
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.optJSONObject("data");
                    String region = data.optString("region");
                    String appid = data.optString("appid");
                    String bucket_name = data.optString("bucket_name");
                    String sign = data.optString("sign");
                    String folder = data.optString("folder");
                    // A missing fileName array makes optJSONArray return null, so the call throws
                    // and the outer catch reports onFailure().
                    String fileName = data.optJSONArray("fileName").optString(0);
                    String url = String.format(Urls.Q_CLOUD, region, appid, bucket_name, folder, fileName);
                    ArrayList<OkHttpClientManager.Param> heders = new ArrayList<>();
                    // The Host header is derived from region, and the server-issued sign is sent
                    // unchanged as the Authorization header.
                    OkHttpClientManager.Param hostHeader = new OkHttpClientManager.Param();
                    hostHeader.key = "Host";
                    hostHeader.value = region + ".file.myqcloud.com";
                    heders.add(hostHeader);

                    OkHttpClientManager.Param authHeader = new OkHttpClientManager.Param();
                    authHeader.key = "Authorization";
                    authHeader.value = sign;
                    heders.add(authHeader);

                    OkHttpClientManager.Param typeHeader = new OkHttpClientManager.Param();
                    typeHeader.key = "Content-Type";
                    typeHeader.value = "multipart/form-data";
                    heders.add(typeHeader);

                    ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                    params.add(new OkHttpClientManager.Param("op", "upload"));

                    // The image at file is passed through ImageUtils.imageZoom with 1536 before
                    // upload, and the returned file is what gets sent.
                    File postFile = ImageUtils.imageZoom(file.getAbsolutePath(), 1536);//压缩后的图片
                    // filecontent names the multipart field for the file, and op=upload is sent
                    // alongside it as a form parameter.
                    OkHttpClientManager.getInstance().postQQFile(url, postFile, "filecontent", heders, params, new OkHttpClientManager.OnResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                LogUtils.e("===postFile=>" + result);
                                JSONObject job = new JSONObject(result);
                                int code = job.optInt("code");
                                // Only code 0 counts as a successful upload, and the listener gets
                                // the returned access_url; any other code is a failure.
                                if (code == 0) {
                                    JSONObject data = job.optJSONObject("data");
                                    String access_url = data.optString("access_url");
                                    listener.onSuccess(access_url);
                                } else {
                                    listener.onFailure();
                                }
                            } catch (Exception e) {
                                LogUtils.e("===postFile=>异常" + e.toString());
                                listener.onFailure();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.e("===postFile=>失败");
                            listener.onFailure();
                        }
                    });
                } catch (Exception e) {
                    listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Covers both the offline "nonet" exception and a non-200 reply, which check turns
                // into a null exception; both become onFailure() with no cause.
                listener.onFailure();
            }
        });
    }

    /**
     * Callback for postFile: onSuccess receives the uploaded file's access_url, and onFailure
     * carries no cause.
     */
    public interface OnPostFilesListener {

        void onSuccess(String url);

        void onFailure();
    }

    /**
     * Signs map like get but skips check and returns the raw OkHttp Response, or null when
     * offline. Because it returns the Response directly, the call completes before returning, so
     * getCityList runs it on a ThreadManager worker.
     */
    public static Response getNotAsync(String url, HashMap<String, String> map) {
        Response result = null;
        if (!getPublicParams(map)) {
            result = null;
        } else {
            ArrayList<OkHttpClientManager.Param> params = OkHttpClientManager.MapToList(map);
            result = OkHttpClientManager.getInstance().httpGetNotAsync(url, params);
        }
        return result;
    }

    /**
     * Does nothing when the getCity preference is true. Otherwise a worker fetches Urls.REGION and
     * hands the body to CityDBManager.setCityList. synchronized covers only the preference check
     * and the submit, not the fetch itself.
     */
    public static synchronized void getCityList() {
        if (!PreferencesHelper.getBoolean("getCity")) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Response result = HttpHelper.getNotAsync(Urls.REGION, new HashMap<String, String>());
                    // Tests the HTTP status rather than the JSON code; a null response or other
                    // status is silently dropped, and parse or database errors are only logged.
                    if (result != null && 200 == result.code()) {
                        try {
                            String resultStr = result.body().string();
                            CityDBManager.getInstance().setCityList(resultStr);
                        } catch (Exception e) {
                            Log.i("地址", "--->失败" + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
