/*
 * Drives the app's browsing screens under Robolectric and checks what they show against the seeded
 * shop server. It covers the five bottom tabs, the home banner, the category tree and its goods
 * lists, the sort popups and sort tabs, footer pulls that page on, and the nearby stores list.
 * Robolectric does not start activities itself, so each test reads the intent that one screen
 * started and builds the next activity from it. Fragments are reached through their static
 * `instance` fields once their tab is shown. The helpers at the end read a pull list's adapter
 * into a list of titles or names and wait on its size or first entry, so assertions can compare
 * whole lists.
 */
package com.meldarel;

import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meldarel.activities.ChatListActivity;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.KindActivity;
import com.meldarel.activities.KindMarkJumpActivity;
import com.meldarel.activities.MyAllCash;
import com.meldarel.activities.OilActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.bean.CommodityBean;
import com.meldarel.bean.GoodListBean;
import com.meldarel.bean.StoreBean;
import com.meldarel.fragments.BuyStoreFragment;
import com.meldarel.fragments.HotFragment;
import com.meldarel.fragments.MeFragment;
import com.meldarel.fragments.NearFragment;
import com.meldarel.utils.PreferencesHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J02-J08: browsing from the tab host, and the sort, paging and empty-list rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ShopTestBase {

    @Test
    public void tabsShowTheirDataAndLeadToCategoriesAndChats() throws Exception {
        logIn();
        final MainActivity main = startApp();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        // Child indices of the radio group follow the tabs in order: 1 is checked through
        // HotFragment, 2 through NearFragment, 3 through BuyStoreFragment and 4 through
        // MeFragment.
        tabs.getChildAt(1).performClick();
        waitForItems(HotFragment.instance.getView(), R.id.near_gridView, 6);
        tabs.getChildAt(2).performClick();
        waitForItems(NearFragment.instance.getView(), R.id.near_listView, 3);
        tabs.getChildAt(3).performClick();
        // The cart list's adapter is only set once its data has come back, which is why the
        // condition below checks it for null before counting the two stores.
        final AdapterView<?> carts = (AdapterView<?>) BuyStoreFragment.instance.getView().findViewById(R.id.buy_one_listView);
        waitFor("the cart's two stores", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carts.getAdapter() != null && carts.getAdapter().getCount() == 2;
            }
        });
        tabs.getChildAt(4).performClick();
        final TextView name = (TextView) MeFragment.instance.getView().findViewById(R.id.me_userName);
        waitFor("the user's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "测试用户".equals(name.getText().toString());
            }
        });

        // "use" on a platform coupon returns OK to the me tab, which brings the home tab.
        MeFragment.instance.getView().findViewById(R.id.rl_hongbao).performClick();
        // The intent main started is kept so that MyAllCash can be built from it and its result
        // handed back to main below, as the framework would do when the screen finishes.
        Intent request = started(main);
        MyAllCash cash = Robolectric.buildActivity(MyAllCash.class, request).setup().get();
        final AdapterView<?> coupons = pull(cash.getWindow().getDecorView(), R.id.daijin_gridView);
        waitFor("my coupons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupons.getAdapter().getCount() > 0;
            }
        });
        // `getView(0, null, …)` builds a fresh row for the first coupon, and the click goes to
        // that row's `tv_user` button rather than to the row itself.
        coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tv_user).performClick();
        shadowOf(main).receiveResult(request, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        // Page 0 of the main pager is the home tab, so the coupon's result has to switch main back
        // to it.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());

        // The categories screen is opened here to leave main in the state the message check below
        // needs.
        openKinds(main);
        // A store's unread message marks the message entry once the chat list is left.
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("您的订单已发货");
        message.addElement(text);
        TIMManager.getInstance().receive(TIMConversationType.C2C, "store_1", "store_1", message);
        main.findViewById(R.id.fl_main_message).performClick();
        Intent chat = started(main);
        ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class, chat).setup().get();
        // Back in the chat list finishes it, and its result is fed to main. Only after that does
        // main have to show its message point.
        chats.findViewById(R.id.img_back).performClick();
        shadowOf(main).receiveResult(chat, shadowOf(chats).getResultCode(), shadowOf(chats).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_main_point).getVisibility());
    }

    @Test
    public void homeShowsTheServersBanners() throws Exception {
        MainActivity main = startApp();
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.my_recycler);
        waitFor("the home banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home recycler's only child is the Banner, which is cast below.
                return home.getChildCount() == 1;
            }
        });
        // The Banner's first child is its ViewPager, whose adapter holds one page per server
        // banner (three here).
        ViewPager pages = (ViewPager) ((Banner) home.getChildAt(0)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // A banner page tap has to open GoodsDetailsActivity for goods id "3".
        pages.getChildAt(0).performClick();
        Intent goods = started(main);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("id"));
    }

    @Test
    public void categoryTreeOpensTheGoodsOfASubCategory() throws Exception {
        // The left list's child 2 is the third of the four categories `openKinds` waits for. Its
        // click fills the right grid with that category's sub-categories.
        KindActivity kind = openKinds(startApp());
        RecyclerView left = (RecyclerView) kind.findViewById(R.id.selectList);
        assertEquals("新鲜水果", ((TextView) left.getChildAt(2).findViewById(R.id.selectContext)).getText().toString());
        left.getChildAt(2).performClick();
        GridView cells = (GridView) kind.findViewById(R.id.showGridView);
        assertEquals(2, cells.getAdapter().getCount());
        assertEquals("柑橘", ((CommodityBean) cells.getAdapter().getItem(1)).title);
        // The click goes to the image of the second cell. The list screen it opens is titled with
        // that cell's name and holds one goods item.
        cells.getAdapter().getView(1, null, cells).findViewById(R.id.showContextImg).performClick();
        KindMarkJumpActivity list = next(kind, KindMarkJumpActivity.class);
        assertEquals("柑橘", ((TextView) list.findViewById(R.id.kindMark_tv_title)).getText().toString());
        assertEquals(Arrays.asList("赣南脐橙"), waitForItems(list.getWindow().getDecorView(), R.id.kindMark_gridView, 1));
    }

    /**
     * OilActivity builds one pager page per sub-category of category id "1": two here.
     */
    @Test
    public void oneCategoryShowsAPagePerSubCategoryAndSortsThemAll() throws Exception {
        // As MarksRecyAdapter's category icon starts it.
        OilActivity oil = Robolectric.buildActivity(OilActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OilActivity.class).putExtra("id", "1")).setup().get();
        final ViewPager pager = (ViewPager) oil.findViewById(R.id.oil_viewPager);
        waitFor("the sub-category tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("大米", pager.getAdapter().getPageTitle(0));
        assertEquals("杂粮", pager.getAdapter().getPageTitle(1));
        // Both pages are children of the pager at once, because a ViewPager keeps the page next to
        // the current one laid out. This lets both pages be checked without swiping.
        ViewGroup rice = (ViewGroup) pager.getChildAt(0), grains = (ViewGroup) pager.getChildAt(1);
        assertEquals(Arrays.asList("五常稻花香米", "有机大米"), waitForItems(rice, R.id.oil_goods_gridView, 2));
        // The second page fills its first page of six goods.
        assertEquals("燕麦片", waitForItems(grains, R.id.oil_goods_gridView, 6).get(0));

        oil.findViewById(R.id.rl_moreOrder_down).performClick();
        // The sort popup is the latest PopupWindow of the application, and its rows are read
        // through their text views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each row's label names the order that it then shows.
        assertEquals(Arrays.asList("销量优先", "价格从高到低", "价格从低到高", "人气优先"), Arrays.asList(text(popup, R.id.tv_order_saleMach),
                text(popup, R.id.tv_order_price_to_up), text(popup, R.id.tv_order_price_to_down), text(popup, R.id.tv_order_opinion)));
        // A single tap in the popup re-sorts both pages. The rice page swaps its two goods, and
        // the grains page, still six long, gets `黄豆` first.
        popup.findViewById(R.id.tv_order_price_to_down).performClick();
        assertEquals(Arrays.asList("有机大米", "五常稻花香米"), waitForFirst(rice, R.id.oil_goods_gridView, "有机大米"));
        assertEquals(Arrays.asList("黄豆", "绿豆", "荞麦", "红豆", "黑豆", "燕麦片"), waitForFirst(grains, R.id.oil_goods_gridView, "黄豆"));
        // The other price row turns the rice page back to its first order.
        popup.findViewById(R.id.tv_order_price_to_up).performClick();
        assertEquals(Arrays.asList("五常稻花香米", "有机大米"), waitForFirst(rice, R.id.oil_goods_gridView, "五常稻花香米"));
    }

    @Test
    public void goodsOfACategorySortAndPageOnToTheLastPage() throws Exception {
        KindActivity kind = openKinds(startApp());
        ((RecyclerView) kind.findViewById(R.id.selectList)).getChildAt(1).performClick();
        GridView cells = (GridView) kind.findViewById(R.id.showGridView);
        cells.getAdapter().getView(1, null, cells).findViewById(R.id.showContextImg).performClick();
        KindMarkJumpActivity list = next(kind, KindMarkJumpActivity.class);
        View root = list.getWindow().getDecorView();
        assertEquals(Arrays.asList("燕麦片", "黄豆", "东北小米", "绿豆", "红豆", "黑豆"), waitForItems(root, R.id.kindMark_gridView, 6));
        // A pull from the end loads page two, which holds one item. The list grows from 6 to 7,
        // with the new item at index 6.
        pullFromEnd((PullToRefreshBase<?>) root.findViewById(R.id.kindMark_gridView));
        assertEquals("荞麦", waitForItems(root, R.id.kindMark_gridView, 7).get(6));
        // A third page does not exist. The second pull only gives the toast and leaves the count
        // at 7.
        pullFromEnd((PullToRefreshBase<?>) root.findViewById(R.id.kindMark_gridView));
        waitToast("没有更多数据了哦");
        assertEquals(7, items(root, R.id.kindMark_gridView).size());

        // Each sort starts again at the first page; a second tap on price turns its order.
        list.findViewById(R.id.rl_zonghe).performClick();
        // The sort restarts at page one, so the list drops back to six items with `红豆` first.
        assertEquals(6, waitForFirst(root, R.id.kindMark_gridView, "红豆").size());
        list.findViewById(R.id.rl_jiage).performClick();
        // Two price taps in a row turn the order: `东北小米` first, then `黄豆` first.
        waitForFirst(root, R.id.kindMark_gridView, "东北小米");
        list.findViewById(R.id.rl_jiage).performClick();
        waitForFirst(root, R.id.kindMark_gridView, "黄豆");
        list.findViewById(R.id.rl_xiaoliang).performClick();
        // The sales sort brings back the opening order, with `燕麦片` first.
        waitForFirst(root, R.id.kindMark_gridView, "燕麦片");
        // The first cell has to start the goods screen with id "13".
        pull(root, R.id.kindMark_gridView).performItemClick(null, 0, 0);
        assertEquals("13", started(list).getStringExtra("id"));
    }

    @Test
    public void aPageOfGoodsThatFailedToLoadIsAskedForAgain() throws Exception {
        // The list is built directly with the extras KindActivity passes for sub-category "12"
        // (`whichKindOrStore` = `kindAc`), so the test does not have to walk the category tree.
        KindMarkJumpActivity list = Robolectric.buildActivity(KindMarkJumpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KindMarkJumpActivity.class).putExtra("id", "12")
                        .putExtra("name", "杂粮").putExtra("whichKindOrStore", "kindAc")).setup().get();
        View root = list.getWindow().getDecorView();
        waitForItems(root, R.id.kindMark_gridView, 6);
        final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) root.findViewById(R.id.kindMark_gridView);
        // After the failed footer pull, the next pull still has to fetch page two, so the seventh
        // item is there.
        pullFromEndAfterAFailure(pull);
        assertEquals("荞麦", waitForItems(root, R.id.kindMark_gridView, 7).get(6));
    }

    @Test
    public void aStoresGoodsPageOnToTheLastPage() throws Exception {
        MainActivity main = startApp();
        waitFor("the region list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This condition holds once the app has stored the `getCity` flag. Only then is
                // the near tab shown.
                return PreferencesHelper.getBoolean("getCity");
            }
        });
        showTab(main, 2);
        View near = NearFragment.instance.getView();
        waitForItems(near, R.id.near_listView, 3);
        // Positions run over the list's adapter, which can hold rows that are not stores (`items`
        // skips those). Position 4 is therefore not a plain index into the three stores.
        pull(near, R.id.near_listView).performItemClick(null, 4, 0);
        final StoreDetailsActivity store = next(main, StoreDetailsActivity.class);
        waitFor("the store's goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The show-all button turns visible once the store's goods have loaded, so the
                // test waits for it before tapping.
                return store.findViewById(R.id.btn_showAll).getVisibility() == View.VISIBLE;
            }
        });
        store.findViewById(R.id.btn_showAll).performClick();
        KindMarkJumpActivity list = next(store, KindMarkJumpActivity.class);
        View root = list.getWindow().getDecorView();
        // Started from a store, the list is titled with the store's name and pages over that
        // store's goods: six, then eight after one pull.
        assertEquals("稻香园海淀店", ((TextView) list.findViewById(R.id.kindMark_tv_title)).getText().toString());
        assertEquals("五常稻花香米", waitForItems(root, R.id.kindMark_gridView, 6).get(0));
        pullFromEnd((PullToRefreshBase<?>) root.findViewById(R.id.kindMark_gridView));
        assertEquals(Arrays.asList("荞麦", "野生香菇"), waitForItems(root, R.id.kindMark_gridView, 8).subList(6, 8));
    }

    @Test
    public void anEmptyCategoryShowsNoGoodsAndNoMorePages() throws Exception {
        // As KindActivity starts it for a sub-category that has no goods yet.
        KindMarkJumpActivity list = Robolectric.buildActivity(KindMarkJumpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KindMarkJumpActivity.class).putExtra("id", "33")
                        .putExtra("name", "坚果").putExtra("whichKindOrStore", "kindAc")).setup().get();
        // An empty category never reaches an item count to wait on, so the wait is for the latest
        // dialog to close, which happens after the first load.
        waitFor("the category's goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        View root = list.getWindow().getDecorView();
        // No goods are shown, and a pull from the end still has to end with the no-more-data toast
        // rather than a new page.
        assertEquals(0, items(root, R.id.kindMark_gridView).size());
        pullFromEnd((PullToRefreshBase<?>) root.findViewById(R.id.kindMark_gridView));
        waitToast("没有更多数据了哦");
    }

    @Test
    public void hotRecommendationsShowTheCarouselAndPageOn() throws Exception {
        MainActivity main = startApp();
        showTab(main, 1);
        View hot = HotFragment.instance.getView();
        assertEquals("红富士苹果", waitForItems(hot, R.id.near_gridView, 6).get(0));
        ViewPager banner = (ViewPager) ((Banner) hot.findViewById(R.id.banner)).getChildAt(0);
        // The hot tab's banner holds a single page.
        assertEquals(1, banner.getAdapter().getCount());
        pullFromEnd((PullToRefreshBase<?>) hot.findViewById(R.id.near_gridView));
        assertEquals("野生香菇", waitForItems(hot, R.id.near_gridView, 7).get(6));
        // Position 2 of the hot grid has to open goods id "3".
        pull(hot, R.id.near_gridView).performItemClick(null, 2, 0);
        assertEquals("3", started(main).getStringExtra("id"));
    }

    /** A footer pull that fails leaves its page to the next pull. */
    @Test
    public void aHotPageThatFailedIsAskedForAgain() throws Exception {
        MainActivity main = startApp();
        showTab(main, 1);
        View hot = HotFragment.instance.getView();
        waitForItems(hot, R.id.near_gridView, 6);
        final PullToRefreshBase<?> grid = (PullToRefreshBase<?>) hot.findViewById(R.id.near_gridView);
        // The failed pull must not move the page on: the pull after it still brings `野生香菇` as the
        // seventh item.
        pullFromEndAfterAFailure(grid);
        assertEquals("野生香菇", waitForItems(hot, R.id.near_gridView, 7).get(6));
    }

    @Test
    public void hotSortTapsToggleAndRestartAtTheFirstPage() throws Exception {
        MainActivity main = startApp();
        showTab(main, 1);
        View hot = HotFragment.instance.getView();
        waitForItems(hot, R.id.near_gridView, 6);
        // The hot list is paged to 7 first, so the sort tap below can be shown to reset it to six.
        pullFromEnd((PullToRefreshBase<?>) hot.findViewById(R.id.near_gridView));
        waitForItems(hot, R.id.near_gridView, 7);

        hot.findViewById(R.id.rl_xiaoliang).performClick();
        assertEquals("红富士苹果", waitForItems(hot, R.id.near_gridView, 6).get(0));
        // A second tap on the same sort turns its order, putting `野生香菇` first. A tap on price and
        // then back on sales gives `红富士苹果` first again.
        hot.findViewById(R.id.rl_xiaoliang).performClick();
        waitForFirst(hot, R.id.near_gridView, "野生香菇");
        hot.findViewById(R.id.rl_jiage).performClick();
        waitForFirst(hot, R.id.near_gridView, "土蜂蜜");
        hot.findViewById(R.id.rl_xiaoliang).performClick();
        waitForFirst(hot, R.id.near_gridView, "红富士苹果");
    }

    /** The tab host left with back and opened again has tabs of its own, not those of the screen that is gone. */
    @Test
    public void aTabHostOpenedAgainHasItsOwnTabs() throws Exception {
        // The first tab host runs its whole lifecycle to destroy before the second is built. Any
        // state it left in static fields would then show up in the new one.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showTab(main, 1);
        // A Dialog wraps the context it is given, so `getBaseContext` unwraps that one level to
        // compare it with the new activity.
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void nearbyStoresSortFromThePopupAndOpenAStore() throws Exception {
        // Both location permissions are granted up front so the near tab can locate. The address
        // then reads `北京市` and each store row shows its distance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startApp();
        showTab(main, 2);
        View near = NearFragment.instance.getView();
        assertEquals(Arrays.asList("绿源农场直营店", "山野优选朝阳店", "稻香园海淀店"), waitForItems(near, R.id.near_listView, 3));
        assertEquals("北京市", ((TextView) near.findViewById(R.id.tv_location_address)).getText().toString());
        AdapterView<?> list = pull(near, R.id.near_listView);
        assertEquals("747m", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_distance)).getText().toString());

        near.findViewById(R.id.iv_choice).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("销量最多", "评分最高", "距离最近"), Arrays.asList(text(popup, R.id.tv_order_saleMach),
                text(popup, R.id.tv_order_price_to_up), text(popup, R.id.tv_order_price_to_down)));
        // The near tab reuses the sort popup with three labels and hides the fourth row.
        assertFalse(popup.findViewById(R.id.tv_order_opinion).isShown());
        popup.findViewById(R.id.tv_order_saleMach).performClick();
        // The first row puts `山野优选朝阳店` first, and the second puts `稻香园海淀店` first. The third row's
        // order is only checked by its first store.
        assertEquals(Arrays.asList("山野优选朝阳店", "绿源农场直营店", "稻香园海淀店"), waitForFirst(near, R.id.near_listView, "山野优选朝阳店"));
        popup.findViewById(R.id.tv_order_price_to_up).performClick();
        assertEquals(Arrays.asList("稻香园海淀店", "绿源农场直营店", "山野优选朝阳店"), waitForFirst(near, R.id.near_listView, "稻香园海淀店"));
        popup.findViewById(R.id.tv_order_price_to_down).performClick();
        waitForFirst(near, R.id.near_listView, "绿源农场直营店");

        // Position 3 of the list, taken after the last sort, has to open StoreDetailsActivity with
        // store id "2" in `STORE_DETAILS`.
        list.performItemClick(null, 3, 0);
        Intent store = started(main);
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("STORE_DETAILS"));
    }

    // ------------------------------------------------------------------ helpers

    /** KindActivity from the home tab's search bar, once its categories are in. */
    private static KindActivity openKinds(MainActivity main) throws Exception {
        // The home search bar opens KindActivity. It is only returned once its left list holds all
        // four categories, so callers can click any of them at once.
        main.findViewById(R.id.tv_main_search).performClick();
        KindActivity kind = next(main, KindActivity.class);
        final RecyclerView left = (RecyclerView) kind.findViewById(R.id.selectList);
        waitFor("the categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left.getAdapter().getItemCount() == 4;
            }
        });
        return kind;
    }

    private static AdapterView<?> pull(View root, int id) {
        // The pull-to-refresh wrapper holds the real AdapterView. It is that view which carries
        // the adapter and takes item clicks.
        return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) root.findViewById(id)).getRefreshableView();
    }

    /** Titles of the goods or names of the stores that the pull list shows. */
    private static List<String> items(View root, int id) {
        // The adapter is null before the first load, and the loop's guard then returns an empty
        // list. Rows that are neither goods nor stores are skipped, so the result holds only
        // titles or names in list order.
        ListAdapter adapter = (ListAdapter) pull(root, id).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GoodListBean) out.add(((GoodListBean) item).getTitle());
            if (item instanceof StoreBean) out.add(((StoreBean) item).getName());
        }
        return out;
    }

    private static List<String> waitForItems(final View root, final int id, final int count) throws Exception {
        waitFor(count + " items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(root, id).size() == count;
            }
        });
        // The list is read again after the wait, so the caller gets the contents that met the
        // count.
        return items(root, id);
    }

    /**
     * After a sort the item count often stays the same, so the first entry is what tells the new
     * order has arrived. The empty check keeps `get(0)` from failing before the list loads.
     */
    private static List<String> waitForFirst(final View root, final int id, final String first) throws Exception {
        waitFor(first + " first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> items = items(root, id);
                return !items.isEmpty() && first.equals(items.get(0));
            }
        });
        return items(root, id);
    }

}
