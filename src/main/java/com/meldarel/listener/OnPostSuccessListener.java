package com.meldarel.listener;

/**
 * Result of a VolleyHttpUtils request: success gets the body of a code-200 answer.
 */
public interface OnPostSuccessListener {
    void success(String result);

    void onFailure();
}
