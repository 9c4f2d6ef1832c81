package com.meldarel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldarel.activities.AddressActivity;
import com.meldarel.activities.CollectionActivity;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.ModifyAddressActivity;
import com.meldarel.activities.MyAllCash;
import com.meldarel.activities.NewAddressActivity;
import com.meldarel.activities.StoreCashActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.bean.AddressListBean;
import com.meldarel.bean.CouponBean;
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.PreferencesHelper;
import com.meldarel.view.wheelview.MyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #8: J30 addresses, J15 collect, J16 my collections, J31 coupons, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AddressCouponTest extends ShopTestBase {

    @Test
    public void addressesJob() throws Exception {
        MainActivity main = loggedInApp();
        tab(main, 4);
        main.findViewById(R.id.rl_dizhi).performClick();
        AddressActivity book = next(main, AddressActivity.class);
        ListView list = addresses(book, 2);
        assertEquals("张三", address(list, 0).getUsername());
        assertEquals(1, address(list, 0).getDefault_address());

        book.findViewById(R.id.add_tv).performClick();
        NewAddressActivity add = next(book, NewAddressActivity.class);
        ((EditText) add.findViewById(R.id.name_et)).setText("王五");
        ((EditText) add.findViewById(R.id.phone_et)).setText("13900000003");
        ((EditText) add.findViewById(R.id.stress_et)).setText("七一中路8号");
        pickRegion(add, 2, 1, 1);
        assertEquals("河北省 保定市 莲池区", text(add, R.id.province_tv));
        ((CheckBox) add.findViewById(R.id.default_cc)).setChecked(true);
        add.findViewById(R.id.submit_tv).performClick();
        finished(add);
        assertEquals("添加成功", lastToast());
        list = addresses(book, 3);
        assertEquals("河北省保定市莲池区七一中路8号",
                ((TextView) row(list, 1).findViewById(R.id.address_tv)).getText().toString());
        assertEquals(1, address(list, 0).getDefault_address() + address(list, 1).getDefault_address()
                + address(list, 2).getDefault_address());

        row(list, 1).findViewById(R.id.change_ll).performClick();
        ModifyAddressActivity edit = next(book, ModifyAddressActivity.class);
        assertEquals("王五", text(edit, R.id.name_et));
        ((EditText) edit.findViewById(R.id.name_et)).setText("王六");
        edit.findViewById(R.id.submit_tv).performClick();
        finished(edit);
        assertEquals("修改成功", lastToast());
        list = addresses(book, 3);
        assertEquals("王六", address(list, 0).getUsername());

        row(list, 3).findViewById(R.id.delete_ll).performClick();
        tapText(book.getWindow().getDecorView(), "确定");
        waitFor("the deletion", toast("地址删除成功"));
        row(list, 2).findViewById(R.id.layout_check).performClick();
        list = addresses(book, 2);
        assertEquals("张三", address(list, 0).getUsername());
        assertEquals(1, address(list, 0).getDefault_address());
        assertEquals(0, address(list, 1).getDefault_address());
    }


    @Test
    public void collectJob() throws Exception {
        GoodsDetailsActivity goods = hotGoods(loggedInApp(), "3");
        assertEquals("收藏", text(goods, R.id.guanzhu));
        goods.findViewById(R.id.guanzhu).performClick();
        waitFor("the goods collected", shows(goods, R.id.guanzhu, "已收藏"));
        waitFor("the server's state", shows(reopen(goods), R.id.guanzhu, "已收藏"));

        goods.findViewById(R.id.dianpu).performClick();
        StoreDetailsActivity store = storeShown(next(goods, StoreDetailsActivity.class));
        assertTrue(image(store, R.mipmap.store_guanzhu).call());
        store.findViewById(R.id.iv_store_collection).performClick();
        waitFor("the store collected", image(store, R.mipmap.guanzhu_yes));
        assertTrue(image(storeShown(reopen(store)), R.mipmap.guanzhu_yes).call());
        store.findViewById(R.id.iv_store_collection).performClick();
        waitFor("the store given up", image(store, R.mipmap.store_guanzhu));
        assertTrue(image(storeShown(reopen(store)), R.mipmap.store_guanzhu).call());
    }

    @Test
    public void myCollectionsJob() throws Exception {
        MainActivity main = loggedInApp();
        tab(main, 4);
        main.findViewById(R.id.rl_guanzhu).performClick();
        CollectionActivity mine = next(main, CollectionActivity.class);
        ListView goods = collected(mine, 0, 1);
        assertEquals("有机大米", ((TextView) row(goods, 0).findViewById(R.id.collection_good_name)).getText().toString());
        goods.performItemClick(row(goods, 0), 0, 0);
        assertEquals("1", next(mine, GoodsDetailsActivity.class).getIntent().getStringExtra("id"));

        mine.findViewById(R.id.tv_right).performClick();
        CheckBox all = (CheckBox) mine.findViewById(R.id.mall_all_cb);
        assertEquals("全选", all.getText().toString());
        goods.performItemClick(row(goods, 0), 0, 0);
        assertTrue(all.isChecked());
        assertEquals("全不选", all.getText().toString());
        mine.findViewById(R.id.mall_coll_delete).performClick();
        waitFor("the goods removed", toast("删除成功"));
        collected(mine, 0, 0);

        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView stores = collected(mine, 1, 1);
        stores.performItemClick(row(stores, 0), 0, 0);
        assertEquals("2", next(mine, StoreDetailsActivity.class).getIntent().getStringExtra("STORE_DETAILS"));
        mine.findViewById(R.id.tv_right).performClick();
        all.performClick();
        assertEquals("全不选", all.getText().toString());
        mine.findViewById(R.id.mall_coll_delete).performClick();
        collected(mine, 1, 0);
        assertEquals("编辑", text(mine, R.id.tv_right));
    }

    @Test
    public void couponsJob() throws Exception {
        MainActivity main = loggedInApp();
        tab(main, 4);
        main.findViewById(R.id.rl_hongbao).performClick();
        MyAllCash mine = next(main, MyAllCash.class);
        coupons(mine, 2);
        ((EditText) mine.findViewById(R.id.et_duima)).setText("HELLO2030");
        mine.findViewById(R.id.tv_getDaijin).performClick();
        coupons(mine, 3);

        mine.findViewById(R.id.tv_getmore).performClick();
        StoreCashActivity platform = next(mine, StoreCashActivity.class);
        GridView claimable = coupons(platform, 4);
        assertEquals("已领取", label(claimable, "1"));
        tapCoupon(claimable, "2");
        waitFor("the claim", toast("领取成功"));
        waitFor("the list again", labelled(claimable, "2", "已领取"));
        platform.findViewById(R.id.iv_advice_back).performClick();
        returnTo(mine, platform);
        GridView owned = coupons(mine, 4);

        tapCoupon(owned, "2");
        assertEquals("1", next(mine, StoreDetailsActivity.class).getIntent().getStringExtra("STORE_DETAILS"));
        assertTrue(mine.isFinishing());
        tab(main, 4);
        main.findViewById(R.id.rl_hongbao).performClick();
        mine = next(main, MyAllCash.class);
        tapCoupon(coupons(mine, 4), "1");
        returnTo(main, mine);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    // ------------------------------------------------------------------ helpers

    /** The app from its start with the seeded user logged in and the region table loaded. */
    static MainActivity loggedInApp() throws Exception {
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

    static void tab(MainActivity main, int index) {
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(index).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row the list shows at position (headers counted), as its adapter makes it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        };
    }

    static void finished(final Activity screen) throws Exception {
        waitFor(screen.getLocalClassName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Taps the view that shows text (a button of the AlertView stand-in, say). */
    static boolean tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The goods screen that a tap on goods id in the hot tab opens, once it shows the goods. */
    static GoodsDetailsActivity hotGoods(MainActivity main, String id) throws Exception {
        tab(main, 1);
        final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.near_gridView)).getRefreshableView();
        waitFor("the hot goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() > 2;
            }
        });
        for (int i = 2; i < grid.getCount(); i++) {
            if (id.equals(((GoodListBean) grid.getItemAtPosition(i)).getId())) {
                grid.performItemClick(null, i, i);
            }
        }
        final GoodsDetailsActivity goods = next(main, GoodsDetailsActivity.class);
        waitFor("the goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(goods, R.id.commodityDetailsTitle1).isEmpty() && !goods.isFinishing();
            }
        });
        return goods;
    }

    /** The same screen opened again from its intent, showing what the server now keeps. */
    static <T extends Activity> T reopen(T screen) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) screen.getClass();
        return Robolectric.buildActivity(cls, screen.getIntent()).setup().get();
    }

    static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        };
    }

    private static StoreDetailsActivity storeShown(final StoreDetailsActivity store) throws Exception {
        waitFor("the store", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(store, R.id.tv_store_name).isEmpty();
            }
        });
        return store;
    }

    /** Whether the store's collect icon shows the image res. */
    private static Callable<Boolean> image(final StoreDetailsActivity store, final int res) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView icon = (ImageView) store.findViewById(R.id.iv_store_collection);
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == res;
            }
        };
    }

    /** The list of a tab of my collections, once it holds n rows. */
    private static ListView collected(CollectionActivity mine, int tab, final int n) throws Exception {
        Fragment page = mine.getSupportFragmentManager().getFragments().get(tab);
        final ListView list = (ListView) page.getView().findViewById(R.id.pull_listview);
        waitFor(n + " collected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == n;
            }
        });
        return list;
    }

    /** Hands the finished child's result back to the screen that started it for one. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The coupon grid of a coupon screen, once it holds n coupons. */
    private static GridView coupons(Activity screen, final int n) throws Exception {
        final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.daijin_gridView)).getRefreshableView();
        waitFor(n + " coupons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == n;
            }
        });
        return grid;
    }

    private static View coupon(GridView grid, String id) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (id.equals(((CouponBean) grid.getItemAtPosition(i)).getId())) {
                return row(grid, i);
            }
        }
        throw new AssertionError("no coupon " + id);
    }

    private static String label(GridView grid, String id) {
        return ((TextView) coupon(grid, id).findViewById(R.id.tv_user)).getText().toString();
    }

    private static Callable<Boolean> labelled(final GridView grid, final String id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(label(grid, id));
            }
        };
    }

    /** Taps the button of coupon id: claim on the claimable list, use on my coupons. */
    private static void tapCoupon(GridView grid, String id) {
        coupon(grid, id).findViewById(R.id.tv_user).performClick();
    }

    /** Pulls the address list down and waits for its reload of n addresses. */
    private static ListView addresses(AddressActivity book, final int n) throws Exception {
        final PullToRefreshListView pull = (PullToRefreshListView) book.findViewById(R.id.address_list);
        final ListView list = pull.getRefreshableView();
        pull.setRefreshing();
        waitFor(n + " addresses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pull.isShownHeader() && list.getCount() == n + 1;
            }
        });
        return list;
    }

    private static AddressListBean address(ListView list, int index) {
        return (AddressListBean) list.getItemAtPosition(index + 1);
    }

    /** Turns the region wheel of the address screen to the given rows and confirms. */
    private static void pickRegion(Activity screen, int province, int city, int county) {
        screen.findViewById(R.id.province_ll).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelView) wheels.findViewById(R.id.province_wheel)).setCurrentItem(province);
        ((MyWheelView) wheels.findViewById(R.id.city_wheel)).setCurrentItem(city);
        ((MyWheelView) wheels.findViewById(R.id.district_wheel)).setCurrentItem(county);
        wheels.findViewById(R.id.confirm_button).performClick();
    }
}
