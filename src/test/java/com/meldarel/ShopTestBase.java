package com.meldarel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.meldarel.activities.LoginActivity;
import com.meldarel.activities.SplashActivity;
import com.meldarel.fragments.BuyStoreFragment;
import com.meldarel.fragments.HotFragment;
import com.meldarel.fragments.MeFragment;
import com.meldarel.fragments.NearFragment;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every app test shares: a fresh stub shop server on the port Urls.BASE_URL names (the pom sets
 * shop.port and shop.base.url), the app's process-wide singletons cleared as a new process would have
 * them, and helpers that wait on the main looper and follow the app from screen to screen.
 */
public abstract class ShopTestBase {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected static ShopServer server;

    @Before
    public void freshProcess() throws Exception {
        server = ShopServer.start(Integer.getInteger("shop.port"));
        HotFragment.instance = null;
        NearFragment.instance = null;
        MeFragment.instance = null;
        BuyStoreFragment.instance = null;
        Field db = CityDBManager.class.getDeclaredField("dbManager");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for at most 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The next screen from started (the system's permission dialogs aside), or null. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** The screen that from started next, created and resumed as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The app from its launcher on a later run: SplashActivity, then the tab host after the delay. */
    protected static MainActivity startApp() {
        PreferencesHelper.putBoolean("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        return next(splash, MainActivity.class);
    }

    /** Logs the seeded user in through LoginActivity, as a gated screen would send the user there. */
    protected static void logIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("log-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest progress dialog is gone: the screen's request has been answered. */
    protected static void untilProgressGone(String what) throws Exception {
        final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    /** The latest toast once the main looper has run ToastUtils' post. */
    protected static String shownToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return lastToast();
    }
}
