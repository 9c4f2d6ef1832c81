package com.meldarel.utils.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley transport under VolleyHttpUtils: one request queue, answers as text on the main thread.
 * GET and DELETE carry the params in the query string (Volley sends no body with DELETE),
 * POST and PUT as a form body.
 */
public class VolleyUtils {

    private static RequestQueue queue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void sendPostRequest(Context context, String url, Map<String, String> params,
                                       HttpCallBack<String> callBack) {
        send(context, Request.Method.POST, url, params, callBack);
    }

    public static void sendGetMapRequest(Context context, String url, Map<String, String> params,
                                         HttpCallBack<String> callBack) {
        send(context, Request.Method.GET, withQuery(url, params), null, callBack);
    }

    public static void sendputRequest(Context context, String url, Map<String, String> params,
                                      HttpCallBack<String> callBack) {
        send(context, Request.Method.PUT, url, params, callBack);
    }

    public static void sendDeleteRequest(Context context, String url, Map<String, String> params,
                                         HttpCallBack<String> callBack) {
        send(context, Request.Method.DELETE, withQuery(url, params), null, callBack);
    }

    private static String withQuery(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private static void send(Context context, int method, String url, final Map<String, String> params,
                             final HttpCallBack<String> callBack) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onFail(String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The shop answers UTF-8 JSON; Volley's own default charset is ISO-8859-1.
                try {
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return super.parseNetworkResponse(response);
                }
            }
        };
        request.setShouldCache(false);
        getQueue(context).add(request);
    }
}
