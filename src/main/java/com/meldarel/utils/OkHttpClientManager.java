/*
 * Every async method builds an OkHttp Request and passes it to enqueue. The call runs on OkHttp's
 * own threads, and its result is posted to the listener through App's main-looper handler, so
 * App.onCreate must have run first. All requests share one client with fixed timeouts.
 * httpGetNotAsync instead blocks the calling thread and returns the raw Response without going
 * through the handler.
 */
package com.meldarel.utils;

import com.meldarel.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp transport under HttpHelper. GET sends its params in the query string, POST/PUT/DELETE
 * as a form body. Listeners are called on the main thread; a non-2xx answer is a failure.
 */
public class OkHttpClientManager {

    /**
     * Lazily created by getInstance; synchronized there so that two threads cannot build two
     * clients.
     */
    private static OkHttpClientManager instance;
    private final OkHttpClient client;

    private OkHttpClientManager() {
        // Connecting fails after 15 s and reading or writing after 30 s; a timeout reaches the
        // listener's onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /**
     * Entries follow HashMap iteration order, so the order of the parameters is not fixed.
     */
    public static ArrayList<Param> MapToList(HashMap<String, String> map) {
        ArrayList<Param> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new Param(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public void httpGet(String url, ArrayList<Param> params, OnResultListener listener) {
        enqueue(getRequest(url, params), listener);
    }

    public void httpPost(String url, ArrayList<Param> params, OnResultListener listener) {
        enqueue(new Request.Builder().url(url).post(formBody(params)).build(), listener);
    }

    public void httpPut(String url, ArrayList<Param> params, OnResultListener listener) {
        enqueue(new Request.Builder().url(url).put(formBody(params)).build(), listener);
    }

    public void httpDelete(String url, ArrayList<Param> params, OnResultListener listener) {
        enqueue(new Request.Builder().url(url).delete(formBody(params)).build(), listener);
    }

    /**
     * Blocking GET; null when the request could not be made.
     */
    public Response httpGetNotAsync(String url, ArrayList<Param> params) {
        try {
            // Non-2xx answers come back as they are, unlike with enqueue; the caller must close
            // the returned Response.
            return client.newCall(getRequest(url, params)).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Multipart POST of one file (part fileField) plus form fields, with extra request headers.
     */
    public void postQQFile(String url, File file, String fileField, ArrayList<Param> headers,
                           ArrayList<Param> params, OnResultListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param p : params) {
            body.addFormDataPart(p.key, p.value);
        }
        // The file goes after all form fields, with its own name as the part's filename.
        body.addFormDataPart(fileField, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        for (Param h : headers) {
            // header() replaces any earlier value for the same name, so a repeated key keeps the
            // last one.
            builder.header(h.key, h.value);
        }
        enqueue(builder.build(), listener);
    }

    private static Request getRequest(String url, ArrayList<Param> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Param p : params) {
            builder.addQueryParameter(p.key, p.value);
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    private static RequestBody formBody(ArrayList<Param> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Param p : params) {
            // A null value is sent as an empty field.
            builder.add(p.key, p.value == null ? "" : p.value);
        }
        return builder.build();
    }

    private void enqueue(Request request, final OnResultListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Throwing here sends the non-2xx answer down the same failure path as a
                        // read error.
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    // The body is read on the background thread before posting, because the
                    // response is closed in finally once this method returns.
                    final String body = response.body().string();
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(listener, e);
                } finally {
                    // Runs on every path, so the connection is released whether the call succeeded
                    // or failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Failures are also posted to the main looper, so listeners can touch views in both callbacks.
     */
    private static void deliverFailure(final OnResultListener listener, final Exception e) {
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(e);
            }
        });
    }

    public static class Param {
        public String key;
        public String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public interface OnResultListener {
        void onSuccess(String body);

        void onFailure(Exception e);
    }
}
