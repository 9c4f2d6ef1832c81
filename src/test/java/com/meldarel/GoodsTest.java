/*
 * Robolectric tests of the store page, the goods page and the comment list, run against the shop
 * data seeded on the test server. A test reaches its screen through the app (openStore from the
 * near tab, hotGoods from the home page) or builds the activity straight from an intent. It then
 * checks shown texts, the parameter and SKU dialogs, the banner and quality pages, and the paging
 * of comments. Reflection reaches into the server's model in one test to empty a goods' details.
 * The SKU helpers click views that they obtain from the dialog's adapters.
 */
package com.meldarel;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldarel.activities.AllCommodityCommentsActivity;
import com.meldarel.activities.GoodsBannerImageActivity;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.KindMarkJumpActivity;
import com.meldarel.activities.StoreCashActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.activities.WebSiteActivity;
import com.meldarel.bean.Comment;
import com.meldarel.bean.GoodListBean;
import com.meldarel.bean.ParameterBean;
import com.meldarel.bean.StoreHotGoodBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 a store, J11 goods details, J12 all comments of a goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends ShopTestBase {

    @Test
    public void storeShowsItsGoodsCouponsAndAllGoods() throws Exception {
        logIn();
        // Index 0 is the nearest store in the near list. Its hot list holds three goods, with the
        // apple goods first.
        StoreDetailsActivity store = openStore(0);
        assertEquals("绿源农场直营店", text(store, R.id.tv_store_name));
        assertEquals("4.8分", text(store, R.id.tv_score));
        assertEquals("北京市东城区", text(store, R.id.tv_store_address));
        ListView hot = (ListView) store.findViewById(R.id.store_listView);
        assertEquals("红富士苹果", ((StoreHotGoodBean) hot.getItemAtPosition(0)).getTitle());
        assertEquals(3, hot.getCount());

        store.findViewById(R.id.rl_daijinquan).performClick();
        // The coupon entry passes store id 1 in the "strpe_id" extra. Show-all opens the kind
        // page, whose grid lists three goods, the first belonging to store 1.
        assertEquals("1", next(store, StoreCashActivity.class).getIntent().getStringExtra("strpe_id"));
        store.findViewById(R.id.btn_showAll).performClick();
        KindMarkJumpActivity all = next(store, KindMarkJumpActivity.class);
        untilProgressGone("the store's goods");
        AdapterView<?> grid = ((PullToRefreshGridView) all.findViewById(R.id.kindMark_gridView)).getRefreshableView();
        assertEquals(3, grid.getCount());
        assertEquals("1", ((GoodListBean) grid.getItemAtPosition(0)).getStore_id());
    }

    @Test
    public void goodsShowsPriceStockParametersSkusCommentStoreBannerAndQuality() throws Exception {
        GoodsDetailsActivity goods = hotGoods(startApp(), "3");
        assertEquals("红富士苹果", text(goods, R.id.commodityDetailsTitle1));
        assertEquals("29.90", text(goods, R.id.commodityDetailsPrice));
        assertEquals("苹果很甜，个头均匀。", text(goods, R.id.pingjiaText));
        assertEquals("绿源农场直营店", text(goods, R.id.shopIncludeName));

        // The parameters dialog lists two ParameterBeans. The SKU dialog opens at the goods' own
        // stock of 125 with two attribute groups.
        goods.findViewById(R.id.productParameter).performClick();
        ListView parameters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, parameters.getCount());
        assertEquals("河北", ((ParameterBean) parameters.getItemAtPosition(0)).typeContext);
        goods.findViewById(R.id.classificationChose).performClick();
        Dialog chose = ShadowDialog.getLatestDialog();
        assertEquals("125", text(chose, R.id.kucun));
        assertEquals(2, ((ListView) chose.findViewById(R.id.list)).getCount());
        chose.dismiss();

        goods.findViewById(R.id.xiangqingRb).performClick();
        WebSiteActivity quality = next(goods, WebSiteActivity.class);
        // The quality screen holds its WebView as the first child of ll_part, and the HTML it
        // loads must contain the goods' quality text.
        WebView web = (WebView) ((LinearLayout) quality.findViewById(R.id.ll_part)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("果园直发，坏果包赔。"));

        // The banner's ViewPager is the first child of the banner container. Tapping its first
        // page opens the image viewer with two images.
        ViewPager banner = (ViewPager) ((ViewGroup) goods.findViewById(R.id.commodityDetailsBanner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        GoodsBannerImageActivity images = next(goods, GoodsBannerImageActivity.class);
        assertEquals(2, ((ViewPager) images.findViewById(R.id.viewPager)).getAdapter().getCount());
        goods.findViewById(R.id.dianpu).performClick();
        // The store link passes store id 1 in STORE_DETAILS. Only the started intent is checked.
        assertEquals("1", started(goods).getStringExtra("STORE_DETAILS"));
    }

    @Test
    public void storeWithoutCouponsHidesTheEntry() throws Exception {
        // The store at index 2 has no coupons, so its coupon entry is GONE. No login is needed for
        // this.
        StoreDetailsActivity store = openStore(2);
        assertEquals("稻香园海淀店", text(store, R.id.tv_store_name));
        assertEquals(View.GONE, store.findViewById(R.id.rl_daijinquan).getVisibility());
    }

    @Test
    public void skuChoiceShowsItsPriceAndStock() throws Exception {
        GoodsDetailsActivity goods = hotGoods(startApp(), "3");
        goods.findViewById(R.id.classificationChose).performClick();
        Dialog chose = ShadowDialog.getLatestDialog();
        // pick(group, value) taps a choice. Value 1 in both groups gives price 69.9 with stock 0
        // and number 0. Switching group 1 to value 0 gives 54.9, stock 25 and number 1. Tapping
        // that same choice again must bring back the goods' own price 29.90 and stock 125, with
        // number 0.
        pick(chose, 0, 1);
        pick(chose, 1, 1);
        assertEquals(Arrays.asList("69.9", "0", "0"), shown(chose));
        pick(chose, 1, 0);
        assertEquals(Arrays.asList("54.9", "25", "1"), shown(chose));
        pick(chose, 1, 0);
        assertEquals(Arrays.asList("29.90", "125", "0"), shown(chose));
    }

    @Test
    public void theGoodsRowsWaitForTheGoods() throws Exception {
        // Only create() runs and nothing is awaited, so the four taps hit the page before any
        // goods data is in. The test passes as long as none of them throws.
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("id", "3").putExtra("store_id", "1")).create().get();
        goods.findViewById(R.id.classificationChose).performClick();
        goods.findViewById(R.id.productParameter).performClick();
        goods.findViewById(R.id.xiangqingRb).performClick();
        goods.findViewById(R.id.text).performClick();
    }

    @Test
    public void aLinkToOtherGoodsShowsThemOnTheOpenGoodsPage() throws Exception {
        ActivityController<GoodsDetailsActivity> goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("id", "3").putExtra("store_id", "1")).setup();
        waitFor("the goods", shows(goods.get(), R.id.commodityDetailsTitle1, "红富士苹果"));
        goods.get().findViewById(R.id.classificationChose).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // newIntent delivers goods 6 of store 2 to the page that is already open. The title must
        // change, and the SKU dialog must then list one attribute group instead of the two of
        // goods 3.
        goods.newIntent(new Intent().putExtra("id", "6").putExtra("store_id", "2"));
        waitFor("the other goods", shows(goods.get(), R.id.commodityDetailsTitle1, "土蜂蜜"));
        goods.get().findViewById(R.id.classificationChose).performClick();
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount());
    }

    @Test
    public void goodsWithoutDetailsStillShowTheirTitleAndPrice() throws Exception {
        // The reflection chain is field shop of server, then field m, then the private
        // goods(String) for id 3. It sets that goods' details to an empty string before the page
        // opens, and the page must still show title and price.
        Object model = field(field(server, "shop"), "m");
        Method byId = model.getClass().getDeclaredMethod("goods", String.class);
        byId.setAccessible(true);
        Object apple = byId.invoke(model, "3");
        Field details = apple.getClass().getDeclaredField("details");
        details.setAccessible(true);
        details.set(apple, "");
        GoodsDetailsActivity goods = openGoods("3", "1");
        assertEquals("红富士苹果", text(goods, R.id.commodityDetailsTitle1));
        assertEquals("29.90", text(goods, R.id.commodityDetailsPrice));
    }

    @Test
    public void commentsArePagedToTheLast() throws Exception {
        // Goods 6 has seven comments. The first page shows six, and pulling from the end adds the
        // seventh.
        GoodsDetailsActivity goods = hotGoods(startApp(), "6");
        assertEquals("土蜂蜜", text(goods, R.id.commodityDetailsTitle1));
        goods.findViewById(R.id.text).performClick();
        AllCommodityCommentsActivity all = next(goods, AllCommodityCommentsActivity.class);
        untilProgressGone("the comments");
        PullToRefreshGridView pull = (PullToRefreshGridView) all.findViewById(R.id.list);
        final AdapterView<?> grid = pull.getRefreshableView();
        assertEquals("韩先生", ((Comment) grid.getItemAtPosition(0)).nickname);
        assertEquals(6, grid.getCount());

        pullFromEnd(pull);
        waitFor("the last page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == 7;
            }
        });
        assertEquals("郑先生", ((Comment) grid.getItemAtPosition(6)).nickname);
        // A further pull at the end toasts that there is no more data and leaves seven.
        // setRefreshing reloads from the first page, so the count drops back to six.
        pullFromEnd(pull);
        waitToast("没有更多数据了");
        assertEquals(7, grid.getCount());
        pull.setRefreshing();
        waitFor("the first page again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == 6;
            }
        });
    }

    @Test
    public void aPageOfCommentsThatFailedToLoadIsAskedForAgain() throws Exception {
        // The page is built straight from an intent for goods 6. After a pull whose first load
        // fails, the grid must still reach seven, so the failed page is asked for again.
        AllCommodityCommentsActivity all = Robolectric.buildActivity(AllCommodityCommentsActivity.class,
                new Intent().putExtra("id", "6")).setup().get();
        untilProgressGone("the comments");
        final PullToRefreshGridView pull = (PullToRefreshGridView) all.findViewById(R.id.list);
        pullFromEndAfterAFailure(pull);
        waitCount("the last page", pull.getRefreshableView(), 7);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds fields of the object's own class only, private ones included. A
        // field inherited from a superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps the value-th choice of the group-th attribute in the SKU dialog. */
    private static void pick(Dialog chose, int group, int value) {
        ListView groups = (ListView) chose.findViewById(R.id.list);
        // Both views are fresh ones made by getView with a null convertView, not the rows on
        // screen. The dialog's change comes from the click listeners that getView attaches.
        View row = groups.getAdapter().getView(group, null, groups);
        GridView values = (GridView) row.findViewById(R.id.choseGridView);
        values.getAdapter().getView(value, null, values).performClick();
    }

    /** Price, stock and number the SKU dialog shows. */
    private static List<String> shown(Dialog chose) {
        // The order is money, kucun, num, matching the expected lists in
        // skuChoiceShowsItsPriceAndStock.
        return Arrays.asList(text(chose, R.id.money), text(chose, R.id.kucun), text(chose, R.id.num));
    }

    /** Near tab: the row of the index-th store (nearest first). */
    private static StoreDetailsActivity openStore(int index) throws Exception {
        MainActivity main = startApp();
        showTab(main, 2);
        untilProgressGone("the stores");
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.near_listView);
        // The store at index i sits at list position i + 2, so index 0 clicks position 2. The view
        // is passed as null.
        list.getRefreshableView().performItemClick(null, index + 2, index + 2);
        StoreDetailsActivity store = next(main, StoreDetailsActivity.class);
        untilProgressGone("the store");
        return store;
    }
}
