/*
 * Exercises the cart flows against the seeded shop server. The choose dialog, opened from goods
 * details, adds a SKU to the cart or sends it straight to PayActivity, and the cart tab changes
 * quantities, deletes lines, reloads and settles. Tests log in before opening goods or the cart,
 * pick a SKU through `pickSku`, and reach a single cart line through `line`, which walks from a
 * store's row to its nested list of goods. Asserted totals follow from the server's prices, for
 * example 2 x 59.9 = 119.8.
 */
package com.meldarel;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.PayActivity;
import com.meldarel.bean.BuyStoreBean;
import com.meldarel.fragments.BuyStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J17-J19: choosing goods into the cart or straight to the pay screen, and the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTestBase {

    /** J17: the seeded cart holds 东北小米 5kg x1 (store 1) and 脐橙 10斤 x2 (store 2). */
    @Test
    public void addToCartShowsInTheBadgeAndTheCartTab() throws Exception {
        MainActivity main = startApp();
        logIn();
        GoodsDetailsActivity goods = hotGoods(main, "1");
        assertEquals("有机大米", text(goods, R.id.commodityDetailsTitle1));
        // The badge counts cart lines, not pieces: the two seeded lines give "2", and the rice
        // added as a new line makes "3".
        waitText("the badge", goods.getWindow().getDecorView(), R.id.commodityNum, "2");
        goods.findViewById(R.id.addBuyCar).performClick();
        Dialog chose = ShadowDialog.getLatestDialog();
        // SKU option 1 of goods "1" is priced 109.9 and has a stock of 30.
        pickSku(chose, 1);
        assertEquals("109.9", text(chose, R.id.money));
        assertEquals("30", text(chose, R.id.kucun));
        // The quantity starts at 1, so two taps bring it to 3. This is the `number` of the new
        // line checked below.
        chose.findViewById(R.id.add).performClick();
        chose.findViewById(R.id.add).performClick();
        chose.findViewById(R.id.addCar).performClick();
        waitText("the badge", goods.getWindow().getDecorView(), R.id.commodityNum, "3");

        showTab(main, 3);
        View cart = BuyStoreFragment.instance.getView();
        waitText("the cart", cart, R.id.buyNum, "(3)");
        BuyStoreBean store1 = (BuyStoreBean) ((ListView) cart.findViewById(R.id.buy_one_listView)).getAdapter().getItem(0);
        // The rice joins store 1 behind the seeded millet, so it is the store's line at index 1.
        assertEquals("有机大米", store1.datas.get(1).goods_name);
        assertEquals("3", store1.datas.get(1).number);
    }

    /** J18 */
    @Test
    public void buyNowOpensThePayScreenWithThatSkuAndNumber() throws Exception {
        MainActivity main = startApp();
        logIn();
        GoodsDetailsActivity goods = hotGoods(main, "4");
        assertEquals("赣南脐橙", text(goods, R.id.commodityDetailsTitle1));
        goods.findViewById(R.id.buyIt).performClick();
        Dialog chose = ShadowDialog.getLatestDialog();
        // Option 0 with one tap on add gives SKU `1009` and quantity 2. Both have to arrive as
        // PayActivity extras.
        pickSku(chose, 0);
        chose.findViewById(R.id.add).performClick();
        chose.findViewById(R.id.buy).performClick();
        PayActivity pay = next(goods, PayActivity.class);
        assertEquals("1009", pay.getIntent().getStringExtra("direct_id"));
        assertEquals("2", pay.getIntent().getStringExtra("number"));
        // 2 x 39.90 and 6.00 freight below 99.00
        waitText("the preview", pay.getWindow().getDecorView(), R.id.order_total_tv, "85.8");
    }

    /** J19 */
    @Test
    public void cartChangesQuantitiesDeletesLinesAndSettles() throws Exception {
        MainActivity main = startApp();
        logIn();
        showTab(main, 3);
        final View cart = BuyStoreFragment.instance.getView();
        final ListView stores = (ListView) cart.findViewById(R.id.buy_one_listView);
        waitCount("the cart", stores, 2);
        // The millet line in store 1 is priced 59.9.
        assertEquals("59.9", text(line(stores, 0, 0), R.id.tv_goodsPrice));

        // Edit mode shows a second store list, `buy_two_listView`, whose rows carry the minus and
        // plus buttons and the delete choice.
        cart.findViewById(R.id.tv_edit).performClick();
        ListView editStores = (ListView) cart.findViewById(R.id.buy_two_listView);
        View millet = line(editStores, 0, 0);
        // The quantity is already 1, so minus is refused with a toast. Plus then makes it 2.
        millet.findViewById(R.id.iv_reduce).performClick();
        waitToast("不能在减少了");
        millet.findViewById(R.id.iv_add).performClick();
        waitText("the quantity", millet, R.id.tv_num, "2");
        // Checking store 2's only line and deleting it drops the normal list to one store.
        line(editStores, 1, 0).findViewById(R.id.cb_goods_choice_n).performClick();
        cart.findViewById(R.id.delete).performClick();
        waitCount("the deletion", stores, 1);

        // Leaving edit mode reloads the cart. The test waits until the reloaded millet line shows
        // the 2 the server now holds.
        cart.findViewById(R.id.tv_edit).performClick();
        waitFor("the cart from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(((BuyStoreBean) stores.getAdapter().getItem(0)).datas.get(0).number);
            }
        });
        line(stores, 0, 0).findViewById(R.id.cb_goods_choice_n).performClick();
        // With only the millet line checked, the total is 2 x 59.9 = 119.8. Settling has to pass
        // that line's id `1004` and reach the same preview total.
        assertEquals("119.8", text(cart, R.id.tv_buyGoodsTotalPrice));
        cart.findViewById(R.id.tv_pay).performClick();
        PayActivity pay = next(main, PayActivity.class);
        assertEquals("1004", pay.getIntent().getStringExtra("id"));
        waitText("the preview", pay.getWindow().getDecorView(), R.id.order_total_tv, "119.8");
    }

    /** J19: two lines of a store changed one right after the other each show their own count. */
    @Test
    public void quantitiesChangedTogetherShowTheirOwnCounts() throws Exception {
        MainActivity main = startApp();
        logIn();
        // Adding rice as store 1's second line gives two lines in one store, so both can be
        // changed one right after the other.
        GoodsDetailsActivity rice = openGoods("1", "1");
        rice.findViewById(R.id.addBuyCar).performClick();
        Dialog chose = ShadowDialog.getLatestDialog();
        pickSku(chose, 1);
        chose.findViewById(R.id.add).performClick();
        chose.findViewById(R.id.add).performClick();
        chose.findViewById(R.id.addCar).performClick();
        waitText("the badge", rice.getWindow().getDecorView(), R.id.commodityNum, "3");

        showTab(main, 3);
        View cart = BuyStoreFragment.instance.getView();
        waitText("the cart", cart, R.id.buyNum, "(3)");
        cart.findViewById(R.id.tv_edit).performClick();
        ListView editStores = (ListView) cart.findViewById(R.id.buy_two_listView);
        View millet = line(editStores, 0, 0);
        View riceLine = line(editStores, 0, 1);
        assertEquals("3", text(riceLine, R.id.tv_num));
        millet.findViewById(R.id.iv_add).performClick();
        // Both taps come before either reply. Each line has to end at its own count: rice from 3
        // to 4, millet from 1 to 2.
        riceLine.findViewById(R.id.iv_add).performClick();
        waitText("the rice's quantity", riceLine, R.id.tv_num, "4");
        waitText("the millet's quantity", millet, R.id.tv_num, "2");
    }

    /** J19: a changed quantity stays when the edit list binds its rows again. */
    @Test
    public void aChangedQuantityStaysWhenTheRowIsBoundAgain() throws Exception {
        MainActivity main = startApp();
        logIn();
        showTab(main, 3);
        View cart = BuyStoreFragment.instance.getView();
        waitCount("the cart", (ListView) cart.findViewById(R.id.buy_one_listView), 2);
        cart.findViewById(R.id.tv_edit).performClick();
        ListView editStores = (ListView) cart.findViewById(R.id.buy_two_listView);
        line(editStores, 0, 0).findViewById(R.id.iv_add).performClick();
        waitText("the quantity", line(editStores, 0, 0), R.id.tv_num, "2");
        // The store row's checkbox makes the edit list bind its lines again. The millet's 2 must
        // not fall back to the server's 1.
        row(editStores, 0).findViewById(R.id.cb_goods_choice_n).performClick();
        assertEquals("2", text(line(editStores, 0, 0), R.id.tv_num));
    }

    /** A reload of the cart (here on leaving edit mode) unchecks its lines, so none is settled. */
    @Test
    public void aReloadedCartSettlesNoLineItNoLongerChecks() throws Exception {
        MainActivity main = startApp();
        logIn();
        showTab(main, 3);
        View cart = BuyStoreFragment.instance.getView();
        final ListView stores = (ListView) cart.findViewById(R.id.buy_one_listView);
        waitCount("the cart", stores, 2);
        line(stores, 0, 0).findViewById(R.id.cb_goods_choice_n).performClick();
        // The adapter's first item before the reload is kept, so the wait below can tell when a
        // reload has replaced it.
        final Object shown = stores.getAdapter().getItem(0);
        cart.findViewById(R.id.tv_edit).performClick();
        cart.findViewById(R.id.tv_edit).performClick();
        waitFor("the cart from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stores.getAdapter().getItem(0) != shown;
            }
        });
        // After the reload no line is checked, so the total is "0". Pay then only toasts and
        // starts no screen.
        assertEquals("0", text(cart, R.id.tv_buyGoodsTotalPrice));
        cart.findViewById(R.id.tv_pay).performClick();
        assertEquals("您还没有选择宝贝哦", lastToast());
        assertNull(started(main));
    }

    /** A pull on the cart ends when the server can't be reached. */
    @Test
    public void aCartPullEndsWhenItFails() throws Exception {
        MainActivity main = startApp();
        logIn();
        showTab(main, 3);
        View cart = BuyStoreFragment.instance.getView();
        waitCount("the cart", (ListView) cart.findViewById(R.id.buy_one_listView), 2);
        // With the server stopped, the pull's request fails. The pull still has to come to an end.
        server.stop();
        pullDown((PullToRefreshBase<?>) cart.findViewById(R.id.buyPullToScroll));
    }

    /** ChoseDialog: stock and the group-buy limit cap the quantity; group-buy goods are bought directly only. */
    @Test
    public void quantityKeepsToStockAndGroupLimitAndGroupBuyRefusesTheCart() throws Exception {
        logIn();
        GoodsDetailsActivity groupBuy = openGoods("5", "2");
        groupBuy.findViewById(R.id.addBuyCar).performClick();
        Dialog chose = ShadowDialog.getLatestDialog();
        // Group-buy goods "5" of store 2 show a limit of two pieces.
        assertEquals("限购：2件", text(chose, R.id.tv_xianzhi_buy));
        pickSku(chose, 0);
        // From 1, the first tap reaches the limit of 2. The second is refused with a toast and the
        // quantity stays at 2.
        chose.findViewById(R.id.add).performClick();
        chose.findViewById(R.id.add).performClick();
        waitToast("此商品只支持购买2件");
        assertEquals("2", text(chose, R.id.num));
        // Group-buy goods can only be bought directly, so adding them to the cart is refused.
        chose.findViewById(R.id.addCar).performClick();
        waitToast("限时抢购及团购商品仅支持直接购买");

        GoodsDetailsActivity rice = openGoods("1", "1");
        rice.findViewById(R.id.addBuyCar).performClick();
        chose = ShadowDialog.getLatestDialog();
        pickSku(chose, 1);
        ((EditText) chose.findViewById(R.id.num)).setText("30");
        chose.findViewById(R.id.add).performClick();
        waitToast("没那么多库存了");
        assertEquals("30", text(chose, R.id.num));
    }

    /** Taps option col of the (only) SKU attribute of the choose dialog. */
    private static void pickSku(Dialog chose, int col) {
        // The looper is run first so the dialog's attribute list has laid out its rows before they
        // are read as children.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) chose.findViewById(R.id.list);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.choseGridView)).getChildAt(col).performClick();
    }

    /** Cart line of store (both in their list order) in the normal or the edit-mode list. */
    private static View line(ListView stores, int store, int line) {
        // The outer row is the store's row. Its nested `two_listview` holds that store's goods,
        // from which the line's row is taken.
        return row((ListView) row(stores, store).findViewById(R.id.two_listview), line);
    }
}
