/*
 * Robolectric tests of the order flow against the seeded orders of the test server. They cover the
 * pay screen reached from the cart or a goods page, paying by WeChat Pay, Alipay or balance,
 * listing by state, cancelling, confirming receipt and evaluating. The tests drive the real
 * screens and popups and set the cashier hooks of PayTask and WXAPIFactory to decide whether a
 * payment goes through; both hooks are cleared after every test. Helpers create extra orders with
 * the app's own HTTP client, post to server routes the app does not call, find each tab's fragment
 * by its "current" argument, and wait for dialogs, counts and visibility. Lists page at six
 * orders, so with the header a full first page counts seven.
 */
package com.meldarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meldarel.activities.AddressActivity;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.MyOrdersActivity;
import com.meldarel.activities.OrderGoodDetailActivity;
import com.meldarel.activities.PayActivity;
import com.meldarel.activities.UseCashActivity;
import com.meldarel.adapter.OrderListAdapter;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.bean.OrderStoreBean;
import com.meldarel.fragments.BuyStoreFragment;
import com.meldarel.fragments.MeFragment;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PayPop;
import com.meldarel.utils.PaySecondPop;
import com.meldarel.utils.PreferencesHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20-J28: confirming, paying, listing, cancelling, receiving and evaluating orders. The seeded user's
 * orders, newest first: 105 done, 104 to evaluate, 103 shipped, 102 paid, 101 unpaid (59.90).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTestBase {

    /**
     * Clearing both hooks keeps a paying WeChat hook set by one test from making a later test's
     * payment go through.
     */
    @After
    public void unpaidBilling() {
        PayTask.setCashier(null);
        WXAPIFactory.setCashier(null);
    }

    /** J20: store 1's line (东北小米 5kg, 59.90, free freight) with platform coupon 1 (5.00 off above 50.00). */
    @Test
    public void confirmOrderWithAnotherAddressCouponMessageAndAnonymity() throws Exception {
        MainActivity main = startApp();
        logIn();
        // Only store 1's line is checked. With free freight, the preview total of 59.9 is that
        // line's price.
        PayActivity pay = settle(main, false);
        waitText("the preview", pay.getWindow().getDecorView(), R.id.order_total_tv, "59.9");
        assertEquals("收货人：张三", text(pay, R.id.name_tv));
        ListView shops = (ListView) pay.findViewById(R.id.order_shop_list);
        assertEquals("共1件商品", text(row(shops, 0), R.id.goods_num_tv));
        // Each total is shown once, as the whole amount.
        assertEquals(View.GONE, pay.findViewById(R.id.order_total_two_tv).getVisibility());
        assertEquals("59.9", text(row(shops, 0), R.id.shop_total_tv));
        assertEquals(View.GONE, row(shops, 0).findViewById(R.id.shop_total_two_tv).getVisibility());

        pay.findViewById(R.id.coAddress_ll).performClick();
        Intent request = started(pay);
        // The address picker is built from the intent the pay screen started, so returnTo can
        // deliver its pick back to the pay screen. Position 2 of its three items is chosen.
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, request).setup().get();
        AdapterView<?> addressList = refreshable(addresses.getWindow().getDecorView(), R.id.address_list);
        waitCount("the addresses", addressList, 3);
        addressList.performItemClick(null, 2, 0);
        returnTo(pay, addresses);
        assertEquals("收货人：李四", text(pay, R.id.name_tv));
        assertEquals("河北省石家庄市长安区中山东路100号", text(pay, R.id.address_tv));

        row(shops, 0).findViewById(R.id.ll_choice_cash).performClick();
        request = started(pay);
        UseCashActivity coupons = Robolectric.buildActivity(UseCashActivity.class, request).setup().get();
        View coupon = row(refreshable(coupons.getWindow().getDecorView(), R.id.daijin_gridView), 0);
        assertEquals("可使用", text(coupon, R.id.tv_statues));
        coupon.findViewById(R.id.tv_user).performClick();
        returnTo(pay, coupons);
        // Coupon 1 takes 5.00 off, so 59.9 - 5.0 = 54.9 becomes the total.
        assertEquals("54.9", text(pay, R.id.order_total_tv));

        ((EditText) row(shops, 0).findViewById(R.id.message_et)).setText("请尽快发货");
        pay.findViewById(R.id.anonymous_cb).performClick();
        pay.findViewById(R.id.order_submit_tv).performClick();
        PaySecondPop pop = shown(PaySecondPop.class);
        assertEquals("54.9元", pop.howMuchTv.getText().toString());
        // Leaving the popup unpaid opens the orders on tab 0. Five seeded orders plus this one
        // fill the page with six, so the header makes 7. The new order is row 1.
        pop.outTv.performClick();
        ListView all = orders(next(pay, MyOrdersActivity.class), 0);
        waitCount("the orders", all, 7);
        assertEquals("54.9", text(row(all, 1), R.id.allMoney));
        assertEquals("绿源农场直营店", text(row(all, 1), R.id.shopName));
    }

    /** J20: with no default address the screen asks for one, and submitting says that it is missing. */
    @Test
    public void aUserWithNoAddressIsAskedForOne() throws Exception {
        logIn();
        // Addresses 1 and 2 are deleted through the app's client before the purchase, so the pay
        // screen finds no address.
        reply(true, Urls.ADDRESS + "/1", new HashMap<String, String>());
        reply(true, Urls.ADDRESS + "/2", new HashMap<String, String>());
        PayActivity pay = buyDirectly("1");
        assertEquals("请选择收货地址", text(pay, R.id.name_tv));
        pay.findViewById(R.id.order_submit_tv).performClick();
        assertEquals("收货地址不能为空", lastToast());
    }

    /** J20: a preview that can't be had (no network) takes its loading dialog away. */
    @Test
    public void aFailedPreviewTakesTheLoadingAway() throws Exception {
        logIn();
        // Stopping the server makes the preview request fail, yet the loading dialog must still go
        // away.
        server.stop();
        Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("direct_id", "1003").putExtra("number", "1")).setup();
        untilProgressGone("the failed preview");
    }

    /** J21: the whole cart (199.70, two stores, one pay_sn); Alipay's stand-in leaves it unpaid, a paying WeChat pays. */
    @Test
    public void payIsRefusedByTheBillingStandInAndGoesThroughWhenItPays() throws Exception {
        MainActivity main = startApp();
        logIn();
        PayActivity pay = settle(main, true);
        waitText("the preview", pay.getWindow().getDecorView(), R.id.order_total_tv, "199.7");
        pay.findViewById(R.id.order_submit_tv).performClick();
        PaySecondPop pop = shown(PaySecondPop.class);
        pop.tv_alipay.performClick();
        pop.submitNextTv.performClick();
        // The Alipay path must end with the cancel toast. Then WeChat is chosen with the paying
        // hook, and the success opens the orders screen.
        waitToast("支付取消");

        pop.payStyleTv.performClick();
        shown(PayPop.class).wxLl.performClick();
        assertEquals("微信支付", pop.payStyleTv.getText().toString());
        payingWeChat();
        pop.submitNextTv.performClick();
        waitToast("支付成功");
        ListView all = orders(next(pay, MyOrdersActivity.class), 0);
        // Seven orders now exist, so the first page shows six plus the header. Rows 1 and 2, the
        // two new orders, are to ship.
        waitCount("the orders", all, 7);
        assertEquals("待发货", text(row(all, 1), R.id.shopState));
        assertEquals("待发货", text(row(all, 2), R.id.shopState));
    }

    /** J21: a buyer's message goes to the store of the row it is typed in. */
    @Test
    public void eachStoreRowKeepsItsOwnMessage() throws Exception {
        MainActivity main = startApp();
        logIn();
        PayActivity pay = settle(main, true);
        waitText("the preview", pay.getWindow().getDecorView(), R.id.order_total_tv, "199.7");
        ListView shops = (ListView) pay.findViewById(R.id.order_shop_list);
        ((EditText) row(shops, 1).findViewById(R.id.message_et)).setText("下午送");
        ((EditText) row(shops, 0).findViewById(R.id.message_et)).setText("请尽快发货");
        Field messages = PayActivity.class.getDeclaredField("messages");
        messages.setAccessible(true);
        JSONObject sent = (JSONObject) messages.get(pay);
        assertEquals("请尽快发货", sent.optString(((OrderStoreBean) shops.getAdapter().getItem(0)).getStore_id()));
        assertEquals("下午送", sent.optString(((OrderStoreBean) shops.getAdapter().getItem(1)).getStore_id()));
    }

    /** J22: seeded 101 (59.90) and a new order (25.90) paid together. */
    @Test
    public void mergePayPaysTheCheckedUnpaidOrdersTogether() throws Exception {
        logIn();
        MainActivity main = startApp();
        // The added order costs 25.90, so the unpaid tab holds the header plus two rows. Checking
        // both shows the merge popup with 59.90 + 25.90 = 85.8.
        createOrder("1003");
        MyOrdersActivity orders = openOrders(main, R.id.ll_two);
        ListView unpaid = orders(orders, 1);
        waitCount("the unpaid orders", unpaid, 3);
        row(unpaid, 1).findViewById(R.id.payMent_cc).performClick();
        row(unpaid, 2).findViewById(R.id.payMent_cc).performClick();
        View tab = fragment(orders, 1).getView();
        tab.findViewById(R.id.mergePay_tv).performClick();
        PaySecondPop pop = shown(PaySecondPop.class);
        assertEquals("85.8元", pop.howMuchTv.getText().toString());
        // The pay-style popup's rows set the pay style; Alipay's stand-in leaves the orders unpaid.
        pop.payStyleTv.performClick();
        shown(PayPop.class).alipayLl.performClick();
        assertEquals("支付宝支付", pop.payStyleTv.getText().toString());
        pop.submitNextTv.performClick();
        waitToast("支付取消");
        tab.findViewById(R.id.mergePay_tv).performClick();
        pop = shown(PaySecondPop.class);
        pop.payStyleTv.performClick();
        shown(PayPop.class).wxLl.performClick();
        assertEquals("微信支付", pop.payStyleTv.getText().toString());
        payingWeChat();
        pop.submitNextTv.performClick();
        waitToast("支付成功");

        // After payment a new orders screen opens. Its unpaid tab shows the empty view, and the
        // to-ship tab has the header plus three: seeded 102 and the two just paid.
        MyOrdersActivity reloaded = next(orders, MyOrdersActivity.class);
        waitShown("no unpaid orders", fragment(reloaded, 1).getView(), R.id.no_order_rl);
        selectTab(reloaded, 2);
        waitCount("the orders to ship", orders(reloaded, 2), 4);
    }

    /** J22 from the balance (1000.00): the checked order is paid at once and leaves the unpaid list. */
    @Test
    public void mergePayFromTheBalancePaysAtOnce() throws Exception {
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.ll_two);
        ListView unpaid = orders(orders, 1);
        waitCount("the unpaid orders", unpaid, 2);
        row(unpaid, 1).findViewById(R.id.payMent_cc).performClick();
        View tab = fragment(orders, 1).getView();
        tab.findViewById(R.id.mergePay_tv).performClick();
        PaySecondPop pop = shown(PaySecondPop.class);
        pop.payStyleTv.performClick();
        // Paying 59.90 from the 1000.00 balance completes at once. The tab shows its empty view,
        // and the popup is closed.
        shown(PayPop.class).balanceLl.performClick();
        assertEquals("余额支付", pop.payStyleTv.getText().toString());
        pop.submitNextTv.performClick();
        waitToast("支付成功");
        waitShown("no unpaid orders", tab, R.id.no_order_rl);
        assertFalse(pop.isShowing());
    }

    /** A pull that reloads the unpaid orders unchecks them, and the merge bar goes with the checks. */
    @Test
    public void reloadedUnpaidOrdersHaveNoMergeBar() throws Exception {
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.ll_two);
        ListView unpaid = orders(orders, 1);
        waitCount("the unpaid orders", unpaid, 2);
        row(unpaid, 1).findViewById(R.id.payMent_cc).performClick();
        View tab = fragment(orders, 1).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mergePay_ll).getVisibility());
        // Checking row 1 shows the merge bar. A pull-down reload must hide it again.
        pullDown((PullToRefreshBase<?>) tab.findViewById(R.id.orderList));
        assertEquals(View.GONE, tab.findViewById(R.id.mergePay_ll).getVisibility());
    }

    /** J23: two more unpaid orders make seven, two pages of six on the "all" tab. */
    @Test
    public void orderEntriesOpenTheirTabAndEachTabListsItsStatePaged() throws Exception {
        logIn();
        MainActivity main = startApp();
        createOrder("1003");
        createOrder("1012");
        MyOrdersActivity orders = openOrders(main, R.id.ll_three);
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        // With two added orders there are seven. tab runs 2 to 6, so tab % 5 visits 2, 3, 4, 0, 1,
        // starting on the to-ship tab that ll_three opened. counts gives the orders per tab: six
        // on the first page of "all", three unpaid, and one elsewhere, each plus one for the
        // header. On every tab except "all", each row's status must be the tab's code.
        String[] states = {null, "10", "20", "21", "22"};
        int[] counts = {6, 3, 1, 1, 1};
        for (int tab = 2; tab < 7; tab++) {
            selectTab(orders, tab % 5);
            ListView list = orders(orders, tab % 5);
            waitCount("tab " + tab % 5, list, counts[tab % 5] + 1);
            for (int i = 1; tab % 5 > 0 && i <= counts[tab % 5]; i++) {
                assertEquals(states[tab % 5], ((MyOrderStoreBean) list.getAdapter().getItem(i)).status);
            }
        }
        PullToRefreshBase<?> all = (PullToRefreshBase<?>) fragment(orders, 0).getView().findViewById(R.id.orderList);
        // Pulling "all" from the end adds the seventh order, making 8 items with the header. A
        // second pull toasts that there is no more data.
        pullFromEnd(all);
        waitCount("the second page", orders(orders, 0), 8);
        pullFromEnd(all);
        waitToast("没有更多数据了哦");
    }

    /** J24 */
    @Test
    public void cancellingAnUnpaidOrderTakesItOffTheList() throws Exception {
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.ll_two);
        ListView unpaid = orders(orders, 1);
        waitCount("the unpaid orders", unpaid, 2);
        // The cancel button of 101 is orderItemBlack1, and the confirm dialog's button is tapped
        // by its label. The unpaid list drops to just its header, and "all" then holds four orders
        // plus the header.
        row(unpaid, 1).findViewById(R.id.orderItemBlack1).performClick();
        tap(orders.getWindow().getDecorView(), "确定");
        waitCount("the cancel", unpaid, 1);
        waitToast("删除订单成功");
        selectTab(orders, 0);
        waitCount("the orders left", orders(orders, 0), 5);
    }

    /** Cancelled on the "all" tab, a new order's row goes; each row below moves up and shows its own buttons. */
    @Test
    public void cancellingOnTheAllTabLeavesEachMovedRowItsButtons() throws Exception {
        logIn();
        MainActivity main = startApp();
        createOrder("1003");
        MyOrdersActivity orders = openOrders(main, R.id.me_allOrders);
        ListView all = orders(orders, 0);
        waitCount("the orders", all, 7);
        row(all, 1).findViewById(R.id.orderItemBlack1).performClick();
        tap(orders.getWindow().getDecorView(), "确定");
        waitCount("the cancel", all, 6);
        // With the new order at row 1 cancelled, the five seeded orders move up to rows 1 to 5.
        // Each must show its own state's buttons. Labels come only from visible buttons in black1,
        // black2, yellow order, trimmed, so a done order gives an empty string.
        String[] expected = {"", "去评价", "确认收货", "提醒卖家发货", "取消订单 联系卖家 立即支付"};
        for (int i = 0; i < expected.length; i++) {
            View row = row(all, i + 1);
            assertEquals(expected[i], (shownText(row, R.id.orderItemBlack1) + shownText(row, R.id.orderItemBlack2)
                    + shownText(row, R.id.orderItemYellow)).trim());
        }
    }

    /** J26: 105, done: 东北小米 2kg x1, 25.90, to 张三. */
    @Test
    public void orderDetailsShowAddressGoodsMoneyTimesAndState() throws Exception {
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.me_allOrders);
        ListView all = orders(orders, 0);
        waitCount("the orders", all, 6);
        // Row 1 is the newest order, 105.
        row(all, 1).performClick();
        OrderGoodDetailActivity detail = next(orders, OrderGoodDetailActivity.class);
        waitText("the state", detail.getWindow().getDecorView(), R.id.state_tv, "已完成");
        assertEquals("已完成", text(detail, R.id.ConfirmReceipt_tv));
        assertEquals("张三", text(detail, R.id.name_tv));
        assertEquals("北京市市辖区东城区东长安街1号", text(detail, R.id.address_tv));
        ListView goods = (ListView) detail.findViewById(R.id.order_list);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("东北小米", text(row(goods, 0), R.id.shopContext));
        // Each amount is split over two views and joined before comparing. The order number and
        // the three times are checked by prefix only.
        assertEquals("25.9", text(detail, R.id.goodTotalPriceOne_tv) + text(detail, R.id.goodTotalPriceTwo_tv));
        assertEquals("25.9", text(detail, R.id.payMoneyOne_tv) + text(detail, R.id.payMoneyTwo_tv));
        assertEquals("订单编号： 1735000000105", text(detail, R.id.orderId_tv));
        assertTrue(text(detail, R.id.createTime_tv).startsWith("创建时间： 2024-12-2"));
        assertTrue(text(detail, R.id.payTime_tv).startsWith("支付时间：2024-12-2"));
        assertTrue(text(detail, R.id.complete_tv).startsWith("完成时间2024-12-2"));
    }

    /** J27: the seller ships 102; receipt confirmed, it waits for an evaluation. */
    @Test
    public void confirmingReceiptMovesTheShippedOrderToEvaluate() throws Exception {
        // The seller's ship route is called directly. Tab 3 then lists 103 and 102 after the
        // header, with 102 at row 2. Confirming 102 leaves 103 alone, and tab 4 then holds 104 and
        // 102.
        assertTrue(post("/v1/ship", "order_id=102").contains("\"code\":200"));
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.ll_four);
        ListView toReceive = orders(orders, 3);
        waitCount("the orders to receive", toReceive, 3);
        assertEquals("102", ((MyOrderStoreBean) toReceive.getAdapter().getItem(2)).id);
        row(toReceive, 2).findViewById(R.id.orderItemYellow).performClick();
        tap(orders.getWindow().getDecorView(), "确定");
        waitCount("the receipt", toReceive, 2);
        assertEquals("103", ((MyOrderStoreBean) toReceive.getAdapter().getItem(1)).id);
        selectTab(orders, 4);
        ListView toEvaluate = orders(orders, 4);
        waitCount("the orders to evaluate", toEvaluate, 3);
        assertEquals("102", ((MyOrderStoreBean) toEvaluate.getAdapter().getItem(2)).id);
    }

    /** J28: 104 (野生香菇 200g) evaluated; the order is done and the goods page shows the text. */
    @Test
    public void evaluatingCompletesTheOrderAndTheTextBecomesAComment() throws Exception {
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.ll_five);
        ListView toEvaluate = orders(orders, 4);
        waitCount("the orders to evaluate", toEvaluate, 2);
        row(toEvaluate, 1).findViewById(R.id.orderItemYellow).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // Child 4 of each rating row is the fifth star, so all three ratings are given full marks
        // before the upload empties the tab.
        for (int stars : new int[]{R.id.ll_fuwu_taidu, R.id.ll_daohuo_sudu, R.id.ll_manyidu}) {
            ((ViewGroup) pop.findViewById(stars)).getChildAt(4).performClick();
        }
        ((EditText) pop.findViewById(R.id.et_advice)).setText("香菇肉厚，很新鲜");
        pop.findViewById(R.id.btn_evaluate_upload).performClick();
        waitShown("no orders to evaluate", fragment(orders, 4).getView(), R.id.no_order_rl);

        selectTab(orders, 0);
        ListView all = orders(orders, 0);
        waitCount("the orders", all, 6);
        // On "all", 104 is at row 2 and is now done. Its goods row opens the goods page, which
        // must show the comment text just written.
        assertEquals("交易成功", text(row(all, 2), R.id.shopState));
        row(all, 2).performClick();
        OrderGoodDetailActivity detail = next(orders, OrderGoodDetailActivity.class);
        ListView goods = (ListView) detail.findViewById(R.id.order_list);
        waitCount("the goods", goods, 1);
        goods.performItemClick(null, 0, 0);
        GoodsDetailsActivity shiitake = next(detail, GoodsDetailsActivity.class);
        waitText("the comment", shiitake.getWindow().getDecorView(), R.id.pingjiaText, "香菇肉厚，很新鲜");
    }

    /** The buttons of each state in the list and on the details; only an unpaid order can be cancelled. */
    @Test
    public void eachOrderStateHasItsButtons() throws Exception {
        logIn();
        MainActivity main = startApp();
        MyOrdersActivity orders = openOrders(main, R.id.me_allOrders);
        ListView all = orders(orders, 0);
        waitCount("the orders", all, 6);
        // Each entry gives an order id, its list state, its visible list buttons, and the text of
        // ConfirmReceipt_tv on its details screen. The details are built from an intent carrying
        // the order id.
        String[][] expected = {
                {"105", "交易成功", "", "已完成"},
                {"104", "待评价", "去评价", "去评价"},
                {"103", "待收货", "确认收货", "确认收货"},
                {"102", "待发货", "提醒卖家发货", "暂未发货"},
                {"101", "等待买家付款", "取消订单 联系卖家 立即支付", "去付款"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(all, i + 1);
            assertEquals(expected[i][1], text(row, R.id.shopState));
            assertEquals(expected[i][2], (shownText(row, R.id.orderItemBlack1) + shownText(row, R.id.orderItemBlack2)
                    + shownText(row, R.id.orderItemYellow)).trim());
            OrderGoodDetailActivity detail = Robolectric.buildActivity(OrderGoodDetailActivity.class,
                    new Intent().putExtra("id", expected[i][0])).setup().get();
            waitText("the details of " + expected[i][0], detail.getWindow().getDecorView(), R.id.ConfirmReceipt_tv,
                    expected[i][3]);
        }
    }

    /** OrderListAdapter's sample rows: the status code in its list picks the row's labels. */
    @Test
    public void aSampleOrderRowFollowsItsStatusCode() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The adapter gets a list holding only status code 10, so row 0 must show the unpaid state
        // label.
        list.setAdapter(new OrderListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(10))));
        assertEquals("等待买家付款", text(list.getAdapter().getView(0, null, list), R.id.shopState));
    }

    /** The balance (1000.00) loaded with the unpaid list covers 101's 59.90: its details pay from it. */
    @Test
    public void aStoredBalanceIsOfferedForAnUnpaidOrder() throws Exception {
        logIn();
        MyOrdersActivity orders = openOrders(startApp(), R.id.ll_two);
        waitCount("the unpaid orders", orders(orders, 1), 2);
        // The balance is stored once the unpaid list loads. The popup for 101 must then default to
        // balance payment, and paying finishes the details screen.
        waitBalance();
        OrderGoodDetailActivity detail = Robolectric.buildActivity(OrderGoodDetailActivity.class,
                new Intent().putExtra("id", "101")).setup().get();
        waitText("the details", detail.getWindow().getDecorView(), R.id.ConfirmReceipt_tv, "去付款");
        detail.findViewById(R.id.ConfirmReceipt_tv).performClick();
        PaySecondPop pop = shown(PaySecondPop.class);
        assertEquals("余额支付", pop.payStyleTv.getText().toString());
        pop.payStyleTv.performClick();
        shown(PayPop.class).balanceLl.performClick();
        pop.submitNextTv.performClick();
        waitToast("支付成功");
        finished(detail);
    }

    /** J21 from the balance: one unpaid order's own pay button pays it, and the list drops it. */
    @Test
    public void anUnpaidOrderPaidFromTheBalanceLeavesTheList() throws Exception {
        logIn();
        MyOrdersActivity orders = openOrders(startApp(), R.id.ll_two);
        ListView unpaid = orders(orders, 1);
        waitCount("the unpaid orders", unpaid, 2);
        waitBalance();
        // The pull-down reloads the list after the balance is in, before row 1's own pay button is
        // used. After payment only the header remains.
        pullDown((PullToRefreshBase<?>) fragment(orders, 1).getView().findViewById(R.id.orderList));
        row(unpaid, 1).findViewById(R.id.orderItemYellow).performClick();
        PaySecondPop pop = shown(PaySecondPop.class);
        pop.payStyleTv.performClick();
        shown(PayPop.class).balanceLl.performClick();
        assertEquals("余额支付", pop.payStyleTv.getText().toString());
        pop.submitNextTv.performClick();
        waitToast("支付成功");
        waitCount("the unpaid orders", unpaid, 1);
        assertFalse(pop.isShowing());
    }

    private static void waitBalance() throws Exception {
        waitFor("the balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 100000 is the seeded 1000.00 stored as an int in hundredths.
                return PreferencesHelper.getInt("balance") == 100000;
            }
        });
    }

    /** UseCashActivity: platform coupon 1 (5.00 off) needs 50.00 of goods; expired coupon 6 is never usable. */
    @Test
    public void couponsAreUsableFromTheirThresholdOn() throws Exception {
        logIn();
        // One item of 25.90 is below the 50.00 threshold, so both coupons are unusable. Two items
        // make 51.80, so coupon 1 becomes usable while the expired one stays unusable.
        assertEquals("不可使用 不可使用", couponStates("1"));
        assertEquals("可使用 不可使用", couponStates("2"));
    }

    /** The states of the coupons offered for number x 东北小米 2kg (25.90 each), bought directly. */
    private static String couponStates(String number) throws Exception {
        PayActivity pay = buyDirectly(number);
        row((ListView) pay.findViewById(R.id.order_shop_list), 0).findViewById(R.id.ll_choice_cash).performClick();
        UseCashActivity coupons = next(pay, UseCashActivity.class);
        AdapterView<?> grid = refreshable(coupons.getWindow().getDecorView(), R.id.daijin_gridView);
        // Row 0 must be the 5.00 coupon with its threshold note. The result joins the states of
        // rows 0 and 1 with a space.
        assertEquals("5", text(row(grid, 0), R.id.tv_money));
        assertEquals("（大于50可用）", text(row(grid, 0), R.id.tv_type));
        return text(row(grid, 0), R.id.tv_statues) + " " + text(row(grid, 1), R.id.tv_statues);
    }

    /** PayActivity for number x 东北小米 2kg (25.90 each), bought directly from the goods page, once its preview is in. */
    private static PayActivity buyDirectly(String number) throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("direct_id", "1003").putExtra("number", number)).setup().get();
        // The preview is in once the store list holds its single row.
        waitCount("the preview", (ListView) pay.findViewById(R.id.order_shop_list), 1);
        return pay;
    }

    /** From the cart tab: checks store 1's lines, or all lines, and settles. */
    private static PayActivity settle(MainActivity main, boolean all) throws Exception {
        showTab(main, 3);
        // Tab 3 is the cart, read through the static BuyStoreFragment.instance. all taps the
        // select-all box; otherwise store row 0's own check box is tapped.
        View cart = BuyStoreFragment.instance.getView();
        ListView stores = (ListView) cart.findViewById(R.id.buy_one_listView);
        waitCount("the cart", stores, 2);
        (all ? cart.findViewById(R.id.cb_buy_allChoice) : row(stores, 0).findViewById(R.id.cb_goods_choice_n)).performClick();
        cart.findViewById(R.id.tv_pay).performClick();
        return next(main, PayActivity.class);
    }

    private static MyOrdersActivity openOrders(MainActivity main, int entry) {
        showTab(main, 4);
        // entry is the id of one of the Me page's order entries. Each opens the orders screen on
        // its own tab.
        MeFragment.instance.getView().findViewById(entry).performClick();
        return next(main, MyOrdersActivity.class);
    }

    private static void selectTab(MyOrdersActivity orders, int tab) {
        ((TabLayout) orders.findViewById(R.id.tablayouts)).getTabAt(tab).select();
    }

    private static Fragment fragment(MyOrdersActivity orders, int tab) {
        // A fragment is matched by its "current" argument, not by its place in the fragment
        // manager. If none matches, an AssertionError is thrown.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("current") == tab) {
                return f;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The order list of tab (0 all, 1 unpaid, 2 to ship, 3 to receive, 4 to evaluate): the pull header, then rows. */
    private static ListView orders(MyOrdersActivity orders, int tab) {
        return (ListView) refreshable(fragment(orders, tab).getView(), R.id.orderList);
    }

    private static AdapterView<?> refreshable(View root, int id) {
        // The pull-to-refresh wrapper is unwrapped to the AdapterView it holds.
        return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) root.findViewById(id)).getRefreshableView();
    }

    private static String shownText(View row, int id) {
        View v = row.findViewById(id);
        // A visible view gives its text plus a space, and a hidden one gives nothing. Joined
        // labels therefore read like "a b " and are trimmed by the callers.
        return v.getVisibility() == View.VISIBLE ? text(row, id) + " " : "";
    }

    private static <T extends Dialog> T shown(final Class<T> cls) throws Exception {
        waitFor(cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog counts: it must be of cls and showing, so a dismissed
                // dialog of cls keeps the wait going.
                return cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    private static void waitShown(String what, final View root, final int id) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** An unpaid order of one sku to address 1, made by the app's client as PayActivity makes one. */
    private static void createOrder(String sku) throws Exception {
        // The keys follow the form of a direct purchase: one item of the sku to address 1, not
        // anonymous. Success is judged by a pay_sn in the reply.
        HashMap<String, String> order = new HashMap<>();
        order.put("scenario", "direct");
        order.put("goods", sku);
        order.put("number", "1");
        order.put("address_id", "1");
        order.put("anonymous", "0");
        String answer = reply(false, Urls.ORDER, order);
        assertTrue(answer, answer.contains("pay_sn"));
    }

    /** The server's answer to a POST (or DELETE) that the app's client sends, as its screens send them. */
    private static String reply(boolean delete, String url, HashMap<String, String> map) throws Exception {
        final String[] answer = new String[1];
        // The listener stores either the body or "failed". The wait ends on either, so a failure
        // returns "failed" to the caller rather than waiting on.
        OkHttpClientManager.OnResultListener listener = new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
                answer[0] = "failed";
            }
        };
        if (delete) {
            HttpHelper.delete(url, map, listener);
        } else {
            HttpHelper.post(url, map, listener);
        }
        waitFor("the answer of " + url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    /** Test code only: WeChat Pay that pays, and tells the server so, as the provider's paid notice does. */
    private static void payingWeChat() {
        WXAPIFactory.setCashier(new WXAPIFactory.Cashier() {
            @Override
            public int pay(PayReq req) {
                // The hook returns 0 when the server's pay notice route, given the prepayId as
                // pay_sn, answers with code 200, and -1 otherwise.
                return post("/notify/pay", "pay_sn=" + req.prepayId).contains("\"code\":200") ? 0 : -1;
            }
        });
    }

    /** POSTs a form to a stub server route outside the app (the seller's, the payment provider's). */
    private static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The form is sent as a UTF-8 body. Scanner with the \A delimiter reads the whole
            // reply as one token. Any I/O error, including an HTTP error status making
            // getInputStream throw, is rethrown unchecked, so callers need no throws clause.
            c.getOutputStream().write(form.getBytes("UTF-8"));
            InputStream in = c.getInputStream();
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
