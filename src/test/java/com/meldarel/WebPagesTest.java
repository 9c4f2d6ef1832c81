/*
 * Opens two web screens from the running app without logging in: About from the me tab, which
 * renders text the server sends, and a page reached by a tap on the home banner, which loads a URL
 * on the server. Each test waits for its views to fill, because the content arrives from the
 * server asynchronously.
 */
package com.meldarel;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.meldarel.activities.WebActivity;
import com.meldarel.activities.WebSiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 "About us" from the me tab, J41 a web page from the home banner. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ShopTestBase {

    @Test
    public void aboutUsShowsTheServersText() throws Exception {
        MainActivity main = startApp();
        showTab(main, 4);
        main.findViewById(R.id.rl_about).performClick();
        WebSiteActivity about = next(main, WebSiteActivity.class);
        // The About screen adds its WebView as the first child of the ll_part container.
        final ShadowWebView web = shadowOf((WebView) ((LinearLayout) about.findViewById(R.id.ll_part)).getChildAt(0));
        waitFor("the about text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        });
        // The About text arrives through loadDataWithBaseURL as data, not as a loaded URL, so it
        // is checked in the data itself.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("我们连接城市家庭与周边农场"));
    }

    @Test
    public void homeBannerOpensItsWebPage() throws Exception {
        MainActivity main = startApp();
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.my_recycler);
        waitFor("the home banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getChildCount() > 0;
            }
        });
        // The banner's ViewPager is the first child of the home list's first row.
        ViewPager pages = (ViewPager) ((ViewGroup) home.getChildAt(0)).getChildAt(0);
        // Jumps to page 2 without animation; the tap then goes to the pager's last child view,
        // taken as the page just shown.
        pages.setCurrentItem(2, false);
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        WebActivity page = next(main, WebActivity.class);
        // The banner's link is expected to point to a path on the test server's own base URL.
        assertEquals(server.baseUrl() + "/cos-files/seed/promo.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
