/*
 * Shows one category's goods in a pull-to-refresh grid, loading them page by page. achieveProgress
 * connects the adapter, the item clicks and the pull handling, then makes the first load. A header
 * pull reloads page 1, a footer pull asks for the next page until total_page is reached, and
 * reSetData restarts from page 1 with a new sort. Every load goes through initDownLoadData, and
 * jsonData either replaces or extends datas according to isRefresh, then ends the pull animation.
 */
package com.meldarel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.adapter.KindGridViewAdapter;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One sub-category's goods in OilActivity's pager (argument "id"), paged and sorted like
 * KindMarkJumpActivity's category list.
 */
public class OilGoodsFragment extends BaseFragment {

    private PullToRefreshGridView oil_goods_gridView;
    private KindGridViewAdapter adapter;
    /**
     * The adapter and the item click listener both use this same list, so jsonData changes it in
     * place rather than replacing it.
     */
    private List<GoodListBean> datas = new ArrayList<>();
    private String id;
    /**
     * Sent as "sort" and "sort_rule"; until reSetData runs, goods are sorted by sales with rule
     * "1".
     */
    private String key = "sales";
    private String order = "1";
    /**
     * page is the last page requested, and total_page is the server's _meta.pageCount. Both start
     * at 1, so a footer pull before any answer only shows the "no more" toast.
     */
    private int page = 1;
    private int total_page = 1;
    /**
     * True makes jsonData clear datas before adding the new page; false appends the page after the
     * goods already shown.
     */
    private boolean isRefresh = true;

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oil_goods, null);
    }

    @Override
    public void initFindView(View view) {
        oil_goods_gridView = (PullToRefreshGridView) view.findViewById(R.id.oil_goods_gridView);
    }

    @Override
    protected void achieveProgress() {
        // The fragment must be created with an arguments bundle that holds "id".
        id = getArguments().getString("id");
        RefreshUtils.setPullOptions(oil_goods_gridView, true);
        adapter = new KindGridViewAdapter(getActivity(), datas);
        oil_goods_gridView.setAdapter(adapter);
        oil_goods_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("id", datas.get(position).getId());
                intent.putExtra("store_id", datas.get(position).getStore_id());
                startActivity(intent);
            }
        });
        oil_goods_gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The header side means reload from the start; the footer side means load the next
                // page.
                if (oil_goods_gridView.isShownHeader()) {
                    isRefresh = true;
                    page = 1;
                    initDownLoadData();
                } else if (oil_goods_gridView.isShownFooter()) {
                    // Example: with total_page 3, a footer pull at page 3 only shows the toast,
                    // while at page 2 it moves to page 3 and loads it.
                    if (total_page <= page) {
                        ToastUtils.showToast(getActivity(), "没有更多数据了哦");
                        // No request is made here, so the pull animation is ended by the posted
                        // runnable.
                        completeLater();
                    } else {
                        isRefresh = false;
                        page++;
                        initDownLoadData();
                    }
                }
            }
        });
        initDownLoadData();
    }

    /**
     * Sorts by sortType ("sales", "price", "visit") in sortRule ("1" or "0") from page 1. A page
     * whose view is not made yet keeps the sort for its first load.
     */
    public void reSetData(String sortType, String sortRule, boolean flag) {
        key = sortType;
        order = sortRule;
        page = 1;
        isRefresh = true;
        if (adapter != null) {
            initDownLoadData();
        }
    }

    private void initDownLoadData() {
        // The pager makes every page at once; only the one in view shows the progress dialog.
        if (getUserVisibleHint()) {
            showProgressDialog("加载中");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("sort", key);
        params.put("page", "" + page);
        params.put("sort_rule", order);
        // The category id goes both into the URL through String.format and into the query
        // parameters.
        HttpHelper.getAsync(String.format(Urls.CATEGORY_DETAILS, id), params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                jsonData(result);
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgressDialog();
                completeLater();
            }
        });
    }

    private void jsonData(String result) {
        // The dialog is closed on every successful answer, including an empty body.
        dismissProgressDialog();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject data = new JSONObject(result).optJSONObject("data");
                // A missing "data" or "_meta" throws, and the catch below handles it; datas stays
                // as it was and the pull still ends.
                total_page = data.optJSONObject("_meta").optInt("pageCount");
                JSONArray array = data.optJSONArray("items");
                // The page is parsed into its own list first. A parse error therefore stops before
                // datas is cleared, and the goods already shown remain.
                List<GoodListBean> needDatas = new ArrayList<>();
                for (int i = 0, len = array.length(); i < len; i++) {
                    GoodListBean bean = new GoodListBean();
                    bean.parse(array.optJSONObject(i));
                    needDatas.add(bean);
                }
                if (isRefresh) {
                    datas.clear();
                }
                datas.addAll(needDatas);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every answer, whether it parsed or not, so the header or footer never stays
        // open.
        oil_goods_gridView.onRefreshComplete();
    }

    private void completeLater() {
        // The pull view is closed 200 ms later from the App handler.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                oil_goods_gridView.onRefreshComplete();
            }
        }, 200);
    }
}
