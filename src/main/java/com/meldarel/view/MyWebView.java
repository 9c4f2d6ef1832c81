package com.meldarel.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The goods page's details WebView; its settings and touch handling are set by the caller.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }
}
