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

    /** Selects tab index (0 home, 1 hot, 2 near, 3 cart, 4 me) of the tab host, as its tab button does. */
    protected static void showTab(MainActivity main, int index) {
        ((android.widget.RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(index).performClick();
    }

    /** The goods page of goods id of store storeId, loaded, as a goods link opens it. */
    protected static com.meldarel.activities.GoodsDetailsActivity openGoods(String id, String storeId) throws Exception {
        return loaded(Robolectric.buildActivity(com.meldarel.activities.GoodsDetailsActivity.class,
                new Intent().putExtra("id", id).putExtra("store_id", storeId)).setup().get());
    }

    private static com.meldarel.activities.GoodsDetailsActivity loaded(com.meldarel.activities.GoodsDetailsActivity goods)
            throws Exception {
        final android.widget.TextView title = (android.widget.TextView) goods.findViewById(R.id.commodityDetailsTitle1);
        waitFor("the goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        return goods;
    }

    /** Waits until list's adapter holds count positions (header rows included). */
    protected static void waitCount(String what, final android.widget.AdapterView<?> list, final int count)
            throws Exception {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Waits until the TextView id under root shows text. */
    protected static void waitText(String what, final android.view.View root, final int id, final String text)
            throws Exception {
        waitFor(what + " to show " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id) != null && text.equals(text(root, id));
            }
        });
    }

    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(android.app.Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The row view at position of list, as laid out on screen (or as its adapter binds it when off screen). */
    protected static android.view.View row(android.widget.AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    /** Taps the shown view whose text is label (an AlertView's button, say) under root. */
    protected static void tap(android.view.View root, String label) {
        android.view.View v = find(root, label);
        assertNotNull(label + " is not shown", v);
        v.performClick();
    }

    private static android.view.View find(android.view.View v, String label) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.TextView && label.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                android.view.View found = find(g.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the latest toast reads text (the app posts its toasts to the main looper). */
    protected static void waitToast(final String text) throws Exception {
        waitFor("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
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

    /**
     * The in-memory chat lives as long as the JVM: a new process is signed out of it and has no
     * conversations, and only PushUtil watches the arriving messages (screens of earlier tests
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
                .addObserver(com.meldarel.utils.PushUtil.getInstance());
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

    protected static void finished(final Activity screen) throws Exception {
        waitFor(screen.getLocalClassName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The goods screen that a tap on goods id in the hot tab opens, once it shows the goods. */
    protected static com.meldarel.activities.GoodsDetailsActivity hotGoods(MainActivity main, String id)
            throws Exception {
        showTab(main, 1);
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
        return loaded(next(main, com.meldarel.activities.GoodsDetailsActivity.class));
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

    /** A pull from the list's end, as a user who reached its last row makes; the mode stays as it was. */
    protected static void pullFromEnd(com.handmark.pulltorefresh.library.PullToRefreshBase<?> list) {
        com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode = list.getMode();
        list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
        list.setMode(mode);
    }

    /** A pull from the top, waited for until its header is gone. */
    protected static void pullDown(final com.handmark.pulltorefresh.library.PullToRefreshBase<?> list) throws Exception {
        list.setRefreshing();
        waitFor("the pull to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.isShownHeader();
            }
        });
    }

    /** A footer pull while the server is down, then, the server back, the pull again. */
    protected static void pullFromEndAfterAFailure(final com.handmark.pulltorefresh.library.PullToRefreshBase<?> list)
            throws Exception {
        server.stop();
        pullFromEnd(list);
        waitFor("the failed pull to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.isShownFooter();
            }
        });
        server = ShopServer.start(Integer.getInteger("shop.port"));
        pullFromEnd(list);
    }
}
