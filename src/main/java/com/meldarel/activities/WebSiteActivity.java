/*
 * Shows HTML content inside a WebView that is created in code and placed in a pull-to-refresh
 * scroll view. initTitle reads the "title" extra and chooses the mode. In the quality-tracking
 * mode, the HTML passed in the "quality" extra is rendered once and pull-to-refresh is turned off.
 * In any other mode, content is fetched from Urls.ABOUT_US, wrapped in a fixed HTML shell, and
 * fetched again on each pull-down. The lifecycle overrides pass pause and resume to the WebView
 * and tear it down on destroy.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

/**
 ********************************
 * 类描述：
 * Description:     通用查看页面html
 ********************************
 */
public class WebSiteActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {

     private TextView title, save;
     private ImageView back;
     private PullToRefreshScrollView my_pullScrollView;
     private LinearLayout ll_part;
     /**
      * Created in initFindView rather than found in the layout, so onDestroy can detach and
      * destroy it itself.
      */
     private WebView my_web;
     private WebSettings mSettings;

     /*没有网络*/
     private RelativeLayout rl_nowifi, rl_zan_empty;

     /*标记*/
     private boolean isFirstIn;
     private int TYPE = 11;
     private boolean isShow = false;
     private String cuContent = "";
     private String mUrlData;
     private String mUrl;
     /**
      * Set by initTitle. achieveProgress checks only for 1, so 2 and 0 both take the download
      * path.
      */
     int type = 0; // 1表示 mUrlData存在


     @Override
     public void initContentView(Bundle savedInstanceState) {
          setContentView(R.layout.fragment_kinder_website_layout);
     }


     @Override
     public void initFindView() {

          isFirstIn = true;

          title = (TextView) findViewById(R.id.title);
          back = (ImageView) findViewById(R.id.back);
          save = (TextView) findViewById(R.id.save);
          save.setVisibility(View.GONE);

          ll_part = (LinearLayout) findViewById(R.id.ll_part);


          my_pullScrollView = (PullToRefreshScrollView) findViewById(R.id.my_pullScrollView);

          // Index 0 puts the WebView before any other children of ll_part.
          my_web = new WebView(WebSiteActivity.this);
          ll_part.addView(my_web, 0);


          rl_nowifi = (RelativeLayout) findViewById(R.id.rl_nowifi);
          rl_zan_empty = (RelativeLayout) findViewById(R.id.rl_zan_empty);

     }

     @Override
     public void achieveProgress() {
          back.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    finish();
               }
          });

          // Must run before the type check below, because it is what sets type, mUrlData and mUrl.
          initTitle();

          // Settings and clients are applied before any content is loaded, so the first page
          // already uses them.
          initMyWeb();

          if (type == 1) {
               // The content comes from the intent, so there is nothing to reload.
               my_pullScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

               // If the "quality" extra is null or empty, nothing is loaded and the WebView stays
               // blank.
               if (!TextUtils.isEmpty(mUrlData)) {
                    initData();
               }

          } else {
               RefreshUtils.setPullOptions(my_pullScrollView, false);
               my_pullScrollView.setOnRefreshListener(this);

               //加载html
               initDownLoad();

          }


     }

     /**
      * Sends an empty parameter map without a token. On success the body goes to jsonData. On
      * failure the refresh header is only closed, 200 ms later, through the App handler.
      */
     private void initDownLoad() {
          HashMap<String, String> paramsWeb = new HashMap<>();

          HttpHelper.getNotWithToken(Urls.ABOUT_US, paramsWeb, new OkHttpClientManager.OnResultListener() {
               @Override
               public void onSuccess(String ret) {
                    jsonData(ret);
               }

               @Override
               public void onFailure(Exception e) {
                    App.getHandler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                              my_pullScrollView.onRefreshComplete();
                         }
                    }, 200);
               }
          });

     }

     /**
      * Renders only when the reply's "code" string equals "200" and data.content is non-empty.
      * onRefreshComplete is called only on that rendered path. A missing "data" object ends in the
      * catch, through a NullPointerException on optString.
      */
     private void jsonData(String ret) {
          if (!StringUtils.isEmpty(ret)) {

               try {
                    JSONObject object = new JSONObject(ret);
                    String code = object.optString("code");
                    if ("200".equals(code)) {
                         JSONObject data = object.optJSONObject("data");
                         String content = data.optString("content");
                         if (!StringUtils.isEmpty(content)) {

                              // The viewport locks the width to the device and disables zoom. The
                              // style shrinks wide images to the screen width and resets all
                              // padding and margin.
                              String webDatas = "<html><head><meta name=\"viewport\" " +
                                      "content=\"user-scalable=no,width=device-width," +
                                      "initial-scale=1.0,maximum-scale=1.0\"/><style type=\"text/css\">" +
                                      "img{max-width:100%;height:auto;}*{padding:0;margin:0;}</style></head>";

                              // unescapeHtml3 turns entity-encoded markup back into tags, for
                              // example "&lt;p&gt;" becomes "<p>", before it goes into the body.
                              webDatas = webDatas.concat(StringEscapeUtils.unescapeHtml3(content.trim()));

                              webDatas = webDatas.concat("</html>");

                              // Urls.ABOUT_US is the base URL, so relative links and images in the
                              // content resolve against it.
                              my_web.loadDataWithBaseURL(Urls.ABOUT_US, webDatas, "text/html", "utf-8", null);

                              my_pullScrollView.onRefreshComplete();
                         }
                    }


               } catch (Exception e) {
                    e.printStackTrace();
               }
          }

     }

     /*加载传入的质量追踪内容*/
     private void initData() {

          // Same shell as in jsonData, so both modes lay out alike.
          String webDatas = "<html><head><meta name=\"viewport\" " +
                  "content=\"user-scalable=no,width=device-width," +
                  "initial-scale=1.0,maximum-scale=1.0\"/><style type=\"text/css\">" +
                  "img{max-width:100%;height:auto;}*{padding:0;margin:0;}</style></head>";

          webDatas = webDatas.concat(StringEscapeUtils.unescapeHtml3(mUrlData.trim()));

          webDatas = webDatas.concat("</html>");

          // mUrl comes from the "url" extra and serves as the base for relative links in the
          // passed-in HTML.
          my_web.loadDataWithBaseURL(mUrl, webDatas, "text/html", "utf-8", null);

     }


     /*关于我们  和质量追溯 进来*/
     private void initTitle() {
          /*标题栏*/
          Intent intent = getIntent();

          // The mode depends on an exact match of this extra against the two title strings below.
          title.setText(intent.getStringExtra("title"));

          if ("质量追踪".equals(title.getText().toString())) {
               type = 1;
               mUrlData = intent.getStringExtra("quality");
               mUrl = intent.getStringExtra("url");

          } else if ("关于我们".equals(title.getText().toString())) {
               type = 2;
          }

     }


     private void initMyWeb() {
          /*支持跳转*/
          my_web.setWebChromeClient(new WebChromeClient());
          // onPageFinished uses mSettings, which is assigned just below. This works because the
          // callback only fires after a load starts.
          my_web.setWebViewClient(new WebViewClient() {

               @Override
               public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    /*页面加载完成后再加载网络图片*/
                    mSettings.setBlockNetworkImage(false);
               }
          });

          mSettings = my_web.getSettings();


          /*加载*/
          mSettings = my_web.getSettings();
          // Images stay blocked until onPageFinished clears the flag, so text renders first.
          mSettings.setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染

          //自适应屏幕
          mSettings.setLoadWithOverviewMode(true);

          /*Javascript*/
          mSettings.setJavaScriptEnabled(true);

          // 缓存模式
          mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

          // 开启DOM storage API 功能
          mSettings.setDomStorageEnabled(true);

          //设置此属性，可任意比例缩放
          mSettings.setUseWideViewPort(true);

          //开启 database storage API 功能
          mSettings.setDatabaseEnabled(true);

          // setMixedContentMode exists only from API 21, hence the version guard.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
          }

          //开启 Application Caches 功能
          mSettings.setAppCacheEnabled(true);


     }


     @Override
     public void onPause() {
          super.onPause();
          // The null check matters because onDestroy sets my_web to null.
          if (my_web != null) {
               my_web.onPause();

          }

     }

     @Override
     public void onBackPressed() {
          super.onBackPressed();
     }

     @Override
     public void onResume() {
          super.onResume();
          if (my_web != null) {
               my_web.onResume();
          }
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          if (my_web != null) {
               my_web.clearCache(true);
               // On API 21 and later the WebView is detached from ll_part before destroy. On older
               // versions it is destroyed first and detached afterwards. In both cases the field
               // is then cleared.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (ll_part != null) {
                         ll_part.removeView(my_web);
                    }
                    my_web.removeAllViews();
                    my_web.destroy();
               } else {
                    my_web.removeAllViews();
                    my_web.destroy();
                    if (ll_part != null) {
                         ll_part.removeView(my_web);
                    }
               }
               my_web = null;
          }

     }


     @Override
     public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
          // Reloads only when the pull-down header is showing.
          if (my_pullScrollView.isShownHeader()) {
               initDownLoad();
          }
     }

}
