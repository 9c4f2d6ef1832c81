/*
 * Callback pair reporting a request's outcome: an error message or a typed result.
 */
package com.meldarel.utils.volley;

public interface HttpCallBack<T> {
    void onFail(String error);

    void onSuccess(T result);
}
