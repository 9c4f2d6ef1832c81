/*
 * Robolectric tests drive the shop's search flow from the home tab through the category screen to
 * the search screen, then enter keywords and inspect the result grid, the hot-word grid and the
 * history grid. Every test calls openSearch, which starts the app again, so each one begins from
 * the home tab. The helpers copy adapter items into plain lists, so each assertion checks both the
 * contents and the order of a whole grid.
 */
package com.meldarel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldarel.activities.KindActivity;
import com.meldarel.activities.SearchActivity;
import com.meldarel.activities.SearchResultActivity;
import com.meldarel.bean.GoodListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J09: search from the home tab's search entry. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ShopTestBase {

    @Test
    public void keywordOpensTheServersMatches() throws Exception {
        SearchActivity search = openSearch();
        // Before any search, the hot-word grid is expected to hold nine entries.
        assertEquals(9, words(search, R.id.hot_gridView).size());
        SearchResultActivity result = search(search, "东北");
        untilProgressGone("the matches");
        assertEquals(Arrays.asList("东北小米", "东北黑木耳"), titles(result));
        // The search screen is still reachable behind the result screen, so its history grid can
        // be read after the search.
        assertEquals(Arrays.asList("东北"), words(search, R.id.histroy_gridView));

        // Position 1 is the second title, 东北黑木耳, and the intent it starts must carry "5" as its
        // "id" extra.
        grid(result).performItemClick(null, 1, 1);
        assertEquals("5", started(result).getStringExtra("id"));
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAtMostTenAndClearable() throws Exception {
        SearchActivity search = openSearch();
        // With the box empty, tapping search only shows a toast and starts no activity.
        search.findViewById(R.id.tv_begin_search).performClick();
        waitToast("请输入你想搜索的内容");
        assertNull(started(search));

        // Eleven distinct keywords followed by a repeat of k5 test ordering, removal of the repeat
        // and the size cap together.
        for (int i = 1; i <= 11; i++) {
            search(search, "k" + i);
        }
        search(search, "k5");
        // k5 appears once, at the front, and k1 and k2 are no longer in the list.
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"),
                words(search, R.id.histroy_gridView));
        AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.histroy_gridView);
        // Position 3 in that list is k9 (k5, k11, k10, k9), so tapping it searches k9 again and
        // moves it to the front.
        history.performItemClick(null, 3, 3);
        assertEquals("k9", started(search).getStringExtra("search_name"));
        assertEquals("k9", words(search, R.id.histroy_gridView).get(0));

        search.findViewById(R.id.iv_clean_histroy).performClick();
        waitToast("删除成功");
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_histroy_hide).getVisibility());
        // A freshly opened search screen must still show no history, so the clearing has to
        // outlast the screen that did it.
        assertEquals(View.GONE, openSearch().findViewById(R.id.histroy_gridView).getVisibility());
    }

    @Test
    public void resultsSortPageToTheEndAndShowAnEmptyResult() throws Exception {
        SearchActivity search = openSearch();
        SearchResultActivity result = search(search, "东北");
        untilProgressGone("the matches");
        List<String> bySales = Arrays.asList("东北小米", "东北黑木耳");
        List<String> reversed = Arrays.asList("东北黑木耳", "东北小米");
        // taps and shown are parallel arrays: after tap i the grid must read shown[i]. The first
        // sales tap keeps the server's order, the second reverses it. Price then stays reversed
        // and flips back.
        int[] taps = {R.id.rl_xiaoliang, R.id.rl_xiaoliang, R.id.rl_jiage, R.id.rl_jiage, R.id.rl_xiaoliang};
        List<?>[] shown = {bySales, reversed, reversed, bySales, bySales};
        for (int i = 0; i < taps.length; i++) {
            result.findViewById(taps[i]).performClick();
            untilProgressGone("sort " + i);
            assertEquals("sort " + i, shown[i], titles(result));
        }

        PullToRefreshGridView pull = (PullToRefreshGridView) result.findViewById(R.id.search_pull_scrollView);
        // Only two matches exist, so pulling for the next page must bring the toast and add no
        // titles.
        pullFromEnd(pull);
        waitToast("没有更多数据了哦");
        assertEquals(2, titles(result).size());

        ((AdapterView<?>) search.findViewById(R.id.hot_gridView)).performItemClick(null, 0, 0);
        // The first hot word matches nothing, so the empty notice is shown and the sort bar is
        // hidden.
        SearchResultActivity none = next(search, SearchResultActivity.class);
        untilProgressGone("no matches");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_goods_no).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ll_orders).getVisibility());
    }

    /** Home tab: the search entry opens the categories, whose search box opens SearchActivity. */
    private static SearchActivity openSearch() throws Exception {
        // The search screen is reached in three steps: home search entry, category screen, then
        // that screen's title search box.
        MainActivity main = startApp();
        main.findViewById(R.id.tv_main_search).performClick();
        KindActivity kind = next(main, KindActivity.class);
        kind.findViewById(R.id.kind_tv_title_search).performClick();
        return next(kind, SearchActivity.class);
    }

    private static SearchResultActivity search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_input_search)).setText(keyword);
        search.findViewById(R.id.tv_begin_search).performClick();
        return next(search, SearchResultActivity.class);
    }

    private static AdapterView<?> grid(SearchResultActivity result) {
        // The pull-to-refresh view wraps the real grid, and getRefreshableView returns the
        // AdapterView whose items are GoodListBean.
        return ((PullToRefreshGridView) result.findViewById(R.id.search_pull_scrollView)).getRefreshableView();
    }

    private static List<String> titles(SearchResultActivity result) {
        List<String> titles = new ArrayList<>();
        AdapterView<?> grid = grid(result);
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((GoodListBean) grid.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /**
     * The hot and history grids both hold plain strings, and the cast relies on that.
     */
    private static List<String> words(SearchActivity search, int gridId) {
        AdapterView<?> grid = (AdapterView<?>) search.findViewById(gridId);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            words.add((String) grid.getItemAtPosition(i));
        }
        return words;
    }
}
