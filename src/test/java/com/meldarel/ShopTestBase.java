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

    // ---- helpers appended for #8/#9 (addresses, coupons, collections, chat, share)

    /**
     * The in-memory chat lives as long as the JVM: a new process is signed out of it and has no
     * conversations, and only PushUtil86 watches the arriving messages (screens of earlier tests
     * stay resumed otherwise).
     */
    @Before
    public void freshChat() throws Exception {
        Field user = com.tencent.imsdk.TIMManager.class.getDeclaredField("loginUser");
        user.setAccessible(true);
        user.set(com.tencent.imsdk.TIMManager.getInstance(), "");
        Field conversations = com.tencent.imsdk.TIMManager.class.getDeclaredField("conversations");
        conversations.setAccessible(true);
        ((java.util.Map<?, ?>) conversations.get(com.tencent.imsdk.TIMManager.getInstance())).clear();
        com.tencent.qcloud.presentation.event.MessageEvent.getInstance().deleteObservers();
        com.tencent.qcloud.presentation.event.MessageEvent.getInstance()
                .addObserver(com.meldarel.utils.PushUtil86.getInstance());
    }

    /** The app from its start with the seeded user logged in and the region table loaded. */
    protected static MainActivity loggedInApp() throws Exception {
        logIn();
        MainActivity main = startApp();
        waitFor("the region table", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferencesHelper.getBoolean("getCity");
            }
        });
        return main;
    }

    protected static void tab(MainActivity main, int index) {
        ((android.widget.RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(index).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row the list shows at position (headers counted), as its adapter makes it. */
    protected static android.view.View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        };
    }

    protected static void finished(final Activity screen) throws Exception {
        waitFor(screen.getLocalClassName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Taps the view that shows text (a button of the AlertView stand-in, say). */
    protected static boolean tapText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (tapText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The goods screen that a tap on goods id in the hot tab opens, once it shows the goods. */
    protected static com.meldarel.activities.GoodsDetailsActivity hotGoods(MainActivity main, String id)
            throws Exception {
        tab(main, 1);
        final android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                main.findViewById(R.id.near_gridView)).getRefreshableView();
        waitFor("the hot goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() > 2;
            }
        });
        for (int i = 2; i < grid.getCount(); i++) {
            if (id.equals(((com.meldarel.bean.GoodListBean) grid.getItemAtPosition(i)).getId())) {
                grid.performItemClick(null, i, i);
            }
        }
        final com.meldarel.activities.GoodsDetailsActivity goods =
                next(main, com.meldarel.activities.GoodsDetailsActivity.class);
        waitFor("the goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(goods, R.id.commodityDetailsTitle1).isEmpty() && !goods.isFinishing();
            }
        });
        return goods;
    }

    /** The same screen opened again from its intent, showing what the server now keeps. */
    protected static <T extends Activity> T reopen(T screen) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) screen.getClass();
        return Robolectric.buildActivity(cls, screen.getIntent()).setup().get();
    }

    protected static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        };
    }

    /** Hands the finished child's result back to the screen that started it for one. */
    protected static void returnTo(Activity parent, Activity child) {
        org.junit.Assert.assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
