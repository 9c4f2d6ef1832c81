/*
 * Robolectric tests drive the app's address book, goods and store collecting, the collections
 * screen, coupon claiming and use, and checkout against a test server, asserting on views, toasts
 * and the activities each tap starts. Each test logs in through ShopTestBase, taps real views and
 * then polls with waitFor until the asynchronous server answer shows up. The helpers at the end
 * turn that polling into reusable conditions: a list reaching a row count, a coupon's button
 * label, a store icon's drawable. Positions in the address list are shifted by one, so
 * address(list, i) reads list position i + 1.
 */
package com.meldarel;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.meldarel.activities.PayActivity;
import com.meldarel.activities.StoreCashActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.activities.UseCashActivity;
import com.meldarel.bean.AddressListBean;
import com.meldarel.bean.CouponBean;
import com.meldarel.bean.OrderStoreBean;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PaySecondPop;
import com.meldarel.view.wheelview.MyWheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #8: J30 addresses, J15 collect, J16 my collections, J31 coupons, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AddressCouponTest extends ShopTestBase {

    /**
     * Walks the whole address flow: list, add a default address, edit it, delete one and move the
     * default, checking the list after each server round trip.
     */
    @Test
    public void addressesJob() throws Exception {
        MainActivity main = loggedInApp();
        showTab(main, 4);
        main.findViewById(R.id.rl_dizhi).performClick();
        AddressActivity book = next(main, AddressActivity.class);
        ListView list = addresses(book, 2, "张三");
        // address(list, 0) is the first address, which must be the default one.
        assertEquals(1, address(list, 0).getDefault_address());

        book.findViewById(R.id.add_tv).performClick();
        NewAddressActivity add = next(book, NewAddressActivity.class);
        ((EditText) add.findViewById(R.id.name_et)).setText("王五");
        ((EditText) add.findViewById(R.id.phone_et)).setText("13900000003");
        ((EditText) add.findViewById(R.id.stress_et)).setText("七一中路8号");
        // Wheel rows are indices inside the chosen parent: province row 2, then its city row 1,
        // then that city's district row 1 give 河北省 保定市 莲池区.
        pickRegion(add, 2, 1, 1);
        assertEquals("河北省 保定市 莲池区", text(add, R.id.province_tv));
        ((CheckBox) add.findViewById(R.id.default_cc)).setChecked(true);
        // Checking default_cc makes the new address the default, so addresses() below waits for 王五
        // to come first.
        add.findViewById(R.id.submit_tv).performClick();
        finished(add);
        assertEquals("添加成功", lastToast());
        list = addresses(book, 3, "王五");
        assertEquals("河北省保定市莲池区七一中路8号",
                ((TextView) row(list, 1).findViewById(R.id.address_tv)).getText().toString());
        // The three default flags sum to 1, so adding a default must clear the old default rather
        // than leave two.
        assertEquals(1, address(list, 0).getDefault_address() + address(list, 1).getDefault_address()
                + address(list, 2).getDefault_address());

        row(list, 1).findViewById(R.id.change_ll).performClick();
        ModifyAddressActivity edit = next(book, ModifyAddressActivity.class);
        assertEquals("王五", text(edit, R.id.name_et));
        ((EditText) edit.findViewById(R.id.name_et)).setText("王六");
        // Row 0, 0, 2 picks the third district of the first municipality, which the next check
        // expects to be 朝阳区.
        pickRegion(edit, 0, 0, 2);
        edit.findViewById(R.id.submit_tv).performClick();
        finished(edit);
        assertEquals("修改成功", lastToast());
        list = addresses(book, 3, "王六");
        assertEquals("朝阳区", address(list, 0).getCounty_name());

        // Position 3 is the last of the three addresses; deleting it asks for confirmation,
        // answered by the 确定 button.
        row(list, 3).findViewById(R.id.delete_ll).performClick();
        tap(book.getWindow().getDecorView(), "确定");
        waitToast("地址删除成功");
        // Checking the row at position 2 makes that address the default; 张三 then leading the two
        // remaining addresses shows it held 张三, and the edited address's flag drops to 0.
        row(list, 2).findViewById(R.id.layout_check).performClick();
        list = addresses(book, 2, "张三");
        assertEquals(1, address(list, 0).getDefault_address());
        assertEquals(0, address(list, 1).getDefault_address());
    }

    /**
     * Returning to the address screen after a pull from the end must reload the list, not append a
     * second copy.
     */
    @Test
    public void addressesShowOnceOnReturnAfterAPullFromTheEnd() throws Exception {
        logIn();
        // Loading starts in onCreate and again once the activity resumes, so the test waits for
        // the progress to clear after each stage.
        ActivityController<AddressActivity> book = Robolectric.buildActivity(AddressActivity.class).create();
        untilProgressGone("the addresses");
        book.start().resume().visible();
        untilProgressGone("the addresses again");
        PullToRefreshListView pull = (PullToRefreshListView) book.get().findViewById(R.id.address_list);
        pullFromEnd(pull);
        waitToast("没有更多数据了哦");
        // pause then resume mimics coming back from another screen and triggers the reload under
        // test.
        book.pause().resume(); // back from adding an address
        untilProgressGone("the addresses on return");
        // With two addresses on the server, 3 means those two plus the leading row; a duplicated
        // load would give 5.
        assertEquals(3, pull.getRefreshableView().getCount());
    }

    /**
     * Collecting goods and a store must change their buttons at once and still show after the
     * screen is reopened, which reads the state back from the server.
     */
    @Test
    public void collectJob() throws Exception {
        GoodsDetailsActivity goods = hotGoods(loggedInApp(), "3");
        assertEquals("收藏", text(goods, R.id.guanzhu));
        goods.findViewById(R.id.guanzhu).performClick();
        waitFor("the goods collected", shows(goods, R.id.guanzhu, "已收藏"));
        waitFor("the server's state", shows(reopen(goods), R.id.guanzhu, "已收藏"));

        goods.findViewById(R.id.dianpu).performClick();
        StoreDetailsActivity store = storeShown(next(goods, StoreDetailsActivity.class));
        // The store icon starts as the not-collected drawable, turns to guanzhu_yes after a tap,
        // and back after a second tap.
        assertTrue(image(store, R.mipmap.store_guanzhu).call());
        store.findViewById(R.id.iv_store_collection).performClick();
        waitFor("the store collected", image(store, R.mipmap.guanzhu_yes));
        assertTrue(image(storeShown(reopen(store)), R.mipmap.guanzhu_yes).call());
        store.findViewById(R.id.iv_store_collection).performClick();
        waitFor("the store given up", image(store, R.mipmap.store_guanzhu));
        assertTrue(image(storeShown(reopen(store)), R.mipmap.store_guanzhu).call());
    }

    /**
     * Covers opening a collected item, edit mode with partial and full selection, deleting, and
     * the goods and stores tabs.
     */
    @Test
    public void myCollectionsJob() throws Exception {
        MainActivity main = loggedInApp();
        showTab(main, 4);
        main.findViewById(R.id.rl_guanzhu).performClick();
        CollectionActivity mine = next(main, CollectionActivity.class);
        ListView goods = collected(mine, 0, 2);
        TextView title = (TextView) row(goods, 0).findViewById(R.id.collection_good_name);
        assertEquals("赣南脐橙", title.getText().toString());
        goods.performItemClick(row(goods, 0), 0, 0);
        // Outside edit mode a row tap opens the goods, passing its id, 4, under the "id" extra.
        assertEquals("4", next(mine, GoodsDetailsActivity.class).getIntent().getStringExtra("id"));

        mine.findViewById(R.id.tv_right).performClick();
        CheckBox all = (CheckBox) mine.findViewById(R.id.mall_all_cb);
        assertEquals("全选", all.getText().toString());
        // In edit mode the same tap only selects the row; one of two selected leaves the
        // select-all box unchecked.
        goods.performItemClick(row(goods, 0), 0, 0);
        assertFalse(all.isChecked());
        mine.findViewById(R.id.mall_coll_delete).performClick();
        waitToast("删除成功");
        collected(mine, 0, 1);
        // After deleting, the tab pager must handle touches again, so an ACTION_DOWN at 10,10
        // reports consumed.
        assertTrue("tabs swipe again", mine.findViewById(R.id.my_scrollViewPager)
                .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals("有机大米", ((TextView) row(goods, 0).findViewById(R.id.collection_good_name)).getText().toString());

        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView stores = collected(mine, 1, 1);
        stores.performItemClick(row(stores, 0), 0, 0);
        // Collected stores open StoreDetailsActivity with the store id under the STORE_DETAILS
        // extra.
        assertEquals("2", next(mine, StoreDetailsActivity.class).getIntent().getStringExtra("STORE_DETAILS"));
        mine.findViewById(R.id.tv_right).performClick();
        all.performClick();
        // Select-all relabels itself 全不选 once everything is selected; after deleting the last
        // store the right button goes back to 编辑.
        assertEquals("全不选", all.getText().toString());
        mine.findViewById(R.id.mall_coll_delete).performClick();
        collected(mine, 1, 0);
        assertEquals("编辑", text(mine, R.id.tv_right));
    }

    /**
     * The exchange code adds one coupon (2 to 3); claiming from the platform list adds a fourth,
     * then using coupons either opens their store or returns to the home tab.
     */
    @Test
    public void couponsJob() throws Exception {
        MainActivity main = loggedInApp();
        showTab(main, 4);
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
        waitToast("领取成功");
        // The claimed coupon's button changes to 已领取 only after the list is fetched again, hence
        // waitFor rather than an immediate check.
        waitFor("the list again", labelled(claimable, "2", "已领取"));
        platform.findViewById(R.id.iv_advice_back).performClick();
        returnTo(mine, platform);
        GridView owned = coupons(mine, 4);

        tapCoupon(owned, "2");
        // Using coupon 2 opens the store it belongs to, store 1, and MyAllCash finishes itself
        // rather than staying in the back stack.
        assertEquals("1", next(mine, StoreDetailsActivity.class).getIntent().getStringExtra("STORE_DETAILS"));
        assertTrue(mine.isFinishing());
        showTab(main, 4);
        main.findViewById(R.id.rl_hongbao).performClick();
        mine = next(main, MyAllCash.class);
        tapCoupon(coupons(mine, 4), "1");
        // Coupon 1 carries no store, so using it closes the screen and the main pager is back on
        // item 0.
        returnTo(main, mine);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    /**
     * End to end checkout: claim store 1's coupon 2, buy the whole cart, pick another address,
     * apply the coupon and submit.
     */
    @Test
    public void checkoutTakesAPickedAddressAndAClaimedCoupon() throws Exception {
        MainActivity main = loggedInApp();
        GoodsDetailsActivity goods = hotGoods(main, "1");
        goods.findViewById(R.id.ll_getCash).performClick();
        tapCoupon(coupons(next(goods, StoreCashActivity.class), 1), "2");
        waitToast("领取成功");

        showTab(main, 3);
        final ListView cart = (ListView) main.findViewById(R.id.buy_one_listView);
        waitFor("the cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.getCount() == 2;
            }
        });
        main.findViewById(R.id.cb_buy_allChoice).performClick();
        main.findViewById(R.id.tv_pay).performClick();
        PayActivity pay = next(main, PayActivity.class);
        // 199.7 is the full cart before any coupon.
        waitFor("the order's total", shows(pay, R.id.order_total_tv, "199.7"));

        pay.findViewById(R.id.coAddress_ll).performClick();
        AddressActivity book = next(pay, AddressActivity.class);
        ListView list = addresses(book, 2, "张三");
        // Position 2 here is the second address, 李四; a tap in this mode returns the choice to
        // PayActivity instead of editing.
        list.performItemClick(row(list, 2), 2, 2);
        returnTo(pay, book);
        assertEquals("收货人：李四", text(pay, R.id.name_tv));
        assertEquals("河北省石家庄市长安区中山东路100号", text(pay, R.id.address_tv));

        ListView parts = (ListView) pay.findViewById(R.id.order_shop_list);
        // The order rows come back split by store in either order, so the row holding store 1 is
        // located by its bean.
        int ofStore1 = "1".equals(((OrderStoreBean) parts.getItemAtPosition(0)).getStore_id()) ? 0 : 1;
        row(parts, ofStore1).findViewById(R.id.ll_choice_cash).performClick();
        UseCashActivity use = next(pay, UseCashActivity.class);
        GridView usable = coupons(use, 3);
        TextView expired = (TextView) coupon(usable, "6").findViewById(R.id.tv_statues);
        // Coupon 6 is listed for the store but marked 不可使用, so only three coupons show and one
        // cannot be picked.
        assertEquals("不可使用", expired.getText().toString());
        tapCoupon(usable, "2");
        returnTo(pay, use);
        // Coupon 2 takes 10 off: 199.7 becomes 189.7.
        assertEquals("189.7", text(pay, R.id.order_total_tv));
        pay.findViewById(R.id.order_submit_tv).performClick();
        waitFor("the orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PaySecondPop;
            }
        });
        // The server's new orders in state 10 must come to 18970, the same 189.7 counted in
        // hundredths.
        assertEquals(18970, newOrdersDue("10"));
    }

    @Test
    public void newAddressNeedsEachFieldAndTheWheelFindsAMunicipalitysIds() throws Exception {
        loggedInApp();
        NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        // A 0 in fields marks the region step, done with the wheel instead of a text field; its
        // values entry is never read.
        int[] fields = {R.id.name_et, R.id.name_et, R.id.phone_et, 0};
        // 张 is one character, so the first submit fails on the name length before the empty phone
        // is looked at.
        String[] values = {"张", "赵七", "13900000007", null};
        String[] messages = {"收货人姓名至少两个字符", "请填写联系电话", "请选择所在地区", "请填写详细地址"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                ((EditText) add.findViewById(fields[i])).setText(values[i]);
            } else {
                pickRegion(add, 0, 0, 0);
            }
            add.findViewById(R.id.submit_tv).performClick();
            waitToast(messages[i]);
        }
        assertEquals("北京市 北京市 东城区", text(add, R.id.province_tv));
        ((EditText) add.findViewById(R.id.stress_et)).setText("东四十条1号");
        add.findViewById(R.id.submit_tv).performClick();
        finished(add);
        assertEquals("添加成功", lastToast());
    }

    @Test
    public void aRegionNameFindsNoIdOutsideItsParent() throws Exception {
        loggedInApp();
        CityDBManager regions = CityDBManager.getInstance();
        assertEquals("130000,130600,130602", regions.findAddress("河北省", "保定市", "竞秀区"));
        // 长安区 exists but under another city, so a county name alone does not find an id.
        assertNull(regions.findAddress("河北省", "保定市", "长安区"));
        assertNull(regions.findAddress("天津市", "保定市", "竞秀区"));
    }

    @Test
    public void aSecondClaimGetsTheServersMessageAndAGoodsCouponIsUsedOnItsGoods() throws Exception {
        GoodsDetailsActivity goods = hotGoods(loggedInApp(), "3");
        goods.findViewById(R.id.ll_getCash).performClick();
        GridView ofGoods = coupons(next(goods, StoreCashActivity.class), 2);
        tapCoupon(ofGoods, "3");
        tapCoupon(ofGoods, "3");
        waitToast("您已领取过该优惠券");

        goods.findViewById(R.id.dianpu).performClick();
        StoreDetailsActivity store = storeShown(next(goods, StoreDetailsActivity.class));
        store.findViewById(R.id.rl_daijinquan).performClick();
        GridView ofStore = coupons(next(store, StoreCashActivity.class), 2);
        // Coupon 3, claimed from the goods screen, shows as claimed in the store's list while
        // coupon 2 is still open.
        assertEquals("已领取", label(ofStore, "3"));
        assertEquals("立即领取", label(ofStore, "2"));

        MyAllCash mine = Robolectric.buildActivity(MyAllCash.class).setup().get();
        tapCoupon(coupons(mine, 3), "3");
        Intent use = started(mine);
        // Using a goods coupon opens that goods, with id 3 and its store id 1, instead of a store
        // page.
        assertEquals(GoodsDetailsActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("3", use.getStringExtra("id"));
        assertEquals("1", use.getStringExtra("store_id"));
    }

    @Test
    public void myCouponsShowExpiryAndThreshold() throws Exception {
        logIn();
        GridView mine = coupons(Robolectric.buildActivity(MyAllCash.class).setup().get(), 2);
        View live = coupon(mine, "1");
        assertEquals("未使用", ((TextView) live.findViewById(R.id.tv_statues)).getText().toString());
        assertEquals("（大于50可用）", ((TextView) live.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_user).getVisibility());
        View expired = coupon(mine, "6");
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.tv_statues)).getText().toString());
        assertEquals("抵扣无限制", ((TextView) expired.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.GONE, expired.findViewById(R.id.tv_user).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static StoreDetailsActivity storeShown(final StoreDetailsActivity store) throws Exception {
        // A non-empty store name means the store details have arrived from the server.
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
                // Compares the resource the current drawable was created from, which Robolectric's
                // shadow records, with res.
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == res;
            }
        };
    }

    /** The list of a tab of my collections, once it holds n rows. */
    private static ListView collected(CollectionActivity mine, int tab, final int n) throws Exception {
        // The fragment index must match the tab index, so the tab must have been created before
        // this is called.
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

    /** The coupon grid of a coupon screen, once it holds n coupons. */
    private static GridView coupons(Activity screen, final int n) throws Exception {
        // MyAllCash, StoreCashActivity and UseCashActivity all use daijin_gridView, so this serves
        // any of the coupon screens.
        final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.daijin_gridView)).getRefreshableView();
        waitFor(n + " coupons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == n;
            }
        });
        return grid;
    }

    /**
     * Finds a coupon's row by the bean's id rather than by position, since server order is not
     * fixed; an absent id fails the test.
     */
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

    /**
     * Wrapped as a Callable so waitFor can poll the button text until the reloaded list shows it.
     */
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

    /** What the server asks for the user's new orders (from 2001 on) of a state, through the app's HttpHelper. */
    private static int newOrdersDue(String state) throws Exception {
        // A one-element array lets the callback hand its result out of the anonymous class.
        final String[] answer = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("type", state);
        HttpHelper.get(Urls.GETORDER, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
                // A failure still ends the wait, but "{}" has no data object, so parsing below
                // throws and the test fails.
                answer[0] = "{}";
            }
        });
        waitFor("the orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        JSONArray orders = new JSONObject(answer[0]).getJSONObject("data").getJSONArray("items");
        int due = 0;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            // Only orders with id above 2000 count, leaving out orders already on the server
            // before the test; orders_count of each is summed.
            due += order.getInt("id") > 2000 ? order.getInt("orders_count") : 0;
        }
        return due;
    }

    /** Pulls the address list down until the server's list holds n addresses, the first (the default) first's. */
    private static ListView addresses(AddressActivity book, final int n, final String first) throws Exception {
        final PullToRefreshListView pull = (PullToRefreshListView) book.findViewById(R.id.address_list);
        final ListView list = pull.getRefreshableView();
        waitFor(n + " addresses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the pull header shows, a refresh is still running, so the check waits
                // without starting another.
                if (pull.isShownHeader()) {
                    return false;
                }
                // The list holds one extra row ahead of the addresses, so n addresses give n + 1
                // rows.
                if (list.getCount() == n + 1 && first.equals(address(list, 0).getUsername())) {
                    return true;
                }
                // On a mismatch the poll starts a fresh refresh, so each failed check asks the
                // server again until the list matches.
                pull.setRefreshing();
                return false;
            }
        });
        return list;
    }

    private static AddressListBean address(ListView list, int index) {
        // Skips position 0, which holds no address.
        return (AddressListBean) list.getItemAtPosition(index + 1);
    }

    /** Turns the region wheel of the address screen to the given rows and confirms. */
    private static void pickRegion(Activity screen, int province, int city, int county) {
        screen.findViewById(R.id.province_ll).performClick();
        // The wheels live in a popup window, reached through the latest popup the application
        // shadow recorded.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelView) wheels.findViewById(R.id.province_wheel)).setCurrentItem(province);
        ((MyWheelView) wheels.findViewById(R.id.city_wheel)).setCurrentItem(city);
        ((MyWheelView) wheels.findViewById(R.id.district_wheel)).setCurrentItem(county);
        // Wheels are set province first, then city, then district, since each lower index counts
        // within the row chosen above it.
        wheels.findViewById(R.id.confirm_button).performClick();
    }
}
