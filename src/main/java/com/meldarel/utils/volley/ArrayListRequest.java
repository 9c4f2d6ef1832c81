/*
 * Volley request that decodes a JSON response body into an ArrayList of T with Gson, using a
 * reflective Type supplied by the caller. The constructors all chain down to the four-argument
 * one, and one of them also takes a map of form parameters. Volley calls parseNetworkResponse on a
 * worker thread, then deliverResponse on the main thread, which hands the list to the listener.
 */
package com.meldarel.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ArrayListRequest<T> extends Request<ArrayList<T>> {

    /**
     * Must describe a type that Gson builds as an ArrayList, such as a TypeToken of List of a
     * bean; otherwise the unchecked cast in parseNetworkResponse fails.
     */
    private Type mType;

    private Gson mGson = new Gson();
    private final Response.Listener<ArrayList<T>> mListener;
    private Map<String, String> mParams;//请求的参数

    public ArrayListRequest(int method, String url, Type type,
                            Response.Listener<ArrayList<T>> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        mListener = listener;
    }

    public ArrayListRequest(String url, Type type,
                            Response.Listener<ArrayList<T>> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, listener, errorListener);
    }

    public ArrayListRequest(int method, String url, Type type, Map<String, String> params, Response.Listener<ArrayList<T>> listener
            , Response.ErrorListener errorListener) {
        this(method, url, type, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null unless the params constructor was used, in which case Volley sends no form body.
        return mParams;
    }

    @Override
    protected Response<ArrayList<T>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<T>> result;
        String json;
        try {
            // Bytes are decoded in the charset named by Content-Type, or ISO-8859-1 when none is
            // given, and the cache entry is built from the same headers.
            json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success((ArrayList<T>) mGson.fromJson(json, mType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(ArrayList<T> response) {
        mListener.onResponse(response);
    }
}
