/*
 * Drives the app's launch from SplashActivity under Robolectric, against the shop server the base
 * class starts fresh for each test. The first-run test answers the splash's two permission
 * requests in order through answerPermissions, waits for the region table, then follows the guide
 * into the tab host and its near tab. The refusal test checks the toast and the empty location
 * city. The later-run tests set isFirst, so the splash goes to MainActivity only after its 4 s
 * delay, and not at all once the user has left.
 */
package com.meldarel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.meldarel.activities.GuideActivity;
import com.meldarel.activities.SplashActivity;
import com.meldarel.fragments.NearFragment;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.PreferencesHelper;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01, J02: the app's start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTestBase {

    /**
     * Toast text the splash shows when location is refused; the first test asserts it did not
     * appear, the second that it did.
     */
    private static final String REFUSED = "您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新";

    @Test
    public void firstRunShowsTheGuideThenTheTabs() throws Exception {
        // isFirst is not set in this test, so the splash takes the path that leads to
        // GuideActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The start's own request (storage) is answered first, then the splash's location request.
        answerPermissions(splash);
        // Only the two location permissions are granted, so the location city can resolve while
        // storage stays refused.
        answerPermissions(splash, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The getCity preference flips once the region answer is stored in CityDBManager, so it
        // marks the table as ready.
        waitFor("the region list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferencesHelper.getBoolean("getCity");
            }
        });
        // The server's region answer yields three provinces in the local table.
        assertEquals(3, CityDBManager.getInstance().getProvince().size());
        assertEquals("北京市", SharePreHelper.getLocationCity());
        // Refusing storage alone must not bring up the location toast.
        assertNotEquals(REFUSED, lastToast());

        GuideActivity guide = next(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_guide_start).performClick();
        // The guide's start button sets isFirst, so a later launch skips the guide.
        assertTrue(PreferencesHelper.getBoolean("isFirst"));
        MainActivity main = next(guide, MainActivity.class);
        showTab(main, 2);
        View near = NearFragment.instance.getView();
        waitText("the near tab's city", near, R.id.tv_location_address, "北京市");
        // The distance is worked out only after the location and the nearest store have both
        // loaded, so it is waited for rather than read at once.
        waitText("the nearest store's distance", near, R.id.tv_distance, "747m");
    }

    @Test
    public void refusingLocationAtTheStartSaysWhy() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This time storage is granted, and the call with no names then refuses location.
        answerPermissions(splash, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissions(splash);
        assertEquals(REFUSED, lastToast());
        // With location refused, no city is stored.
        assertEquals("", SharePreHelper.getLocationCity());
    }

    @Test
    public void laterRunOpensTheTabsAfterTheDelayAndSignsTheUserInToTheChat() throws Exception {
        logIn();
        // logIn already signs in to the chat, so the chat is reset here; the wait below then
        // proves that the app started from the splash signs in by itself.
        freshChat();
        // Marks a later run, so the splash skips the guide.
        PreferencesHelper.putBoolean("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started before the delay has passed.
        assertNull(started(splash));
        // Four seconds covers the splash's delay before it opens the tabs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        MainActivity main = next(splash, MainActivity.class);

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        // Five pages, one for each tab button.
        assertEquals(5, pager.getAdapter().getCount());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        // The fifth button (the me tab) must move the pager to page 4 and hide the shared title
        // bar.
        tabs.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_title).getVisibility());
        waitFor("the chat sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "user_1" is the chat identity expected for the seeded user once the app has
                // signed in.
                return "user_1".equals(TIMManager.getInstance().getLoginUser());
            }
        });
    }

    /** Back within the delay: the tabs don't open after the user left. */
    @Test
    public void leavingWithinTheDelayOpensNoTabs() {
        PreferencesHelper.putBoolean("isFirst", true);
        // After setup the splash is resumed, and its delayed start of MainActivity is still
        // pending.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // The full teardown runs before the delay is idled through, so an empty result shows that
        // the pending start is dropped once the screen is gone.
        splash.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(started(splash.get()));
    }

    /** Answers the permission request that screen has open as the system's dialog would: allowed are granted, the rest refused. */
    private static void answerPermissions(Activity screen, String... allowed) {
        // Reads the latest request, so two calls in a row answer the storage request first and
        // then the newer location request.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // For example, with asked = fine and coarse location and allowed = the same two, both
            // are granted; with allowed empty, every asked permission is denied.
            boolean yes = Arrays.asList(allowed).contains(asked[i]);
            results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (yes) {
                // Granting in the shadow application makes later permission checks see the
                // permission as held.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            }
        }
        // Delivers the answer as the system's permission screen would: the intent built for these
        // names, plus the names and results extras.
        shadowOf(screen).receiveResult(screen.getPackageManager().buildRequestPermissionsIntent(asked), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Runs the callbacks posted by the result before the caller asserts on toasts or
        // preferences.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
