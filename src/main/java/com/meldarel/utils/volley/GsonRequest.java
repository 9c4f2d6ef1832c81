/*
 * Volley request that decodes a JSON response body into a single object of the class given to the
 * constructor, using Gson. The constructors chain to the four-argument one, and optional form
 * parameters come from getParams. Parsing runs on Volley's worker thread, and the decoded object
 * reaches the listener through deliverResponse. The request URL is kept so the parse step can log
 * it beside the raw body.
 */
package com.meldarel.utils.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.Response.ErrorListener;

public class GsonRequest<T> extends Request<T> {

    private Class<T> mClass;
    private Gson mGson = new Gson();
    private final Response.Listener<T> mListener;
    private Map<String, String> mParams;//请求的参数
    /**
     * Copy of the constructor URL, used only for the log line in parseNetworkResponse.
     */
    private String url;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
        this.url = url;
    }

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener
            , ErrorListener errorListener) {
        this(method, url, clazz, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null with the GET and five-argument constructors, so Volley sends no form body.
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        String json;
        try {
            json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Logs the URL and the full body at error level for every response parsed.
            Log.e("GsonRequest", url + "\n" + json);
            result = Response.success(mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
