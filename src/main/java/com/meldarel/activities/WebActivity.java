/*
 * Loads the page named by the "url" extra into a WebView with JavaScript on. It puts the page's
 * title into the header each time a page finishes, and lets the back key step through the page
 * history before closing the screen.
 */
package com.meldarel.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.base.BaseActivity;

/**
 * Shows the page of the "url" extra; links open in the same view and the page title is shown.
 */
public class WebActivity extends BaseActivity {

    private TextView tv_web_back;
    private TextView tv_web_title;
    private WebView web_view;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initFindView() {
        tv_web_back = (TextView) findViewById(R.id.tv_web_back);
        tv_web_title = (TextView) findViewById(R.id.tv_web_title);
        web_view = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void achieveProgress() {
        tv_web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished load, so following a link or going back updates the title
                // too.
                tv_web_title.setText(view.getTitle());
            }
        });
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back one page while history remains; only on the first page does it fall
        // through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity tears down.
        web_view.destroy();
        super.onDestroy();
    }
}
