package com.meldarel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.meldarel.activities.SplashActivity;
import com.meldarel.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against a shop server that is already running (README):
 * SplashActivity, then the tab host, each tab shown in turn; the screens and requests go to the log.
 * Not part of the test suite (surefire's default patterns skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("App against " + Urls.BASE_URL);
        PreferencesHelper.putBoolean("isFirst", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(5000);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            idle(2000);
            System.out.println("Tab " + i + " shown: "
                    + main.getSupportFragmentManager().getFragments().get(i).getClass().getSimpleName());
        }
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
