package com.meldarel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.meldarel.activities.GuideActivity;
import com.meldarel.activities.SplashActivity;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.PreferencesHelper;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01, J02: the app's start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheTabs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the region list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferencesHelper.getBoolean("getCity");
            }
        });
        assertEquals(3, CityDBManager.getInstance().getProvince().size());
        assertEquals("北京市", SharePreHelper.getLocationCity());

        GuideActivity guide = next(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_guide_start).performClick();
        assertTrue(PreferencesHelper.getBoolean("isFirst"));
        next(guide, MainActivity.class);
    }

    @Test
    public void laterRunOpensTheTabsAfterTheDelayAndSignsTheUserInToTheChat() throws Exception {
        logIn();
        freshChat();
        PreferencesHelper.putBoolean("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(started(splash));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        MainActivity main = next(splash, MainActivity.class);

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        tabs.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_title).getVisibility());
        waitFor("the chat sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "user_1".equals(TIMManager.getInstance().getLoginUser());
            }
        });
    }
}
