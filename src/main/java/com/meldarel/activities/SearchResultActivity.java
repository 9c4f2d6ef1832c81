/*
 * Displays paged search results from Urls.SEARCH in a pull-to-refresh grid. The query comes from
 * the launching intent and is sent as "keyword" together with the fields key (sort), page and
 * order (sort_rule). jsonData parses data.items into GoodListBean objects and stores
 * _meta.pageCount in totalPage. The isRefresh flag decides whether a response replaces or extends
 * datas. The three sort headers reset to page 1 and refetch with a new key or order; a header pull
 * reloads page 1, a footer pull loads the next page up to totalPage, and tapping an item opens
 * GoodsDetailsActivity.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.KindGridViewAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.GoodListBean;
import com.meldarel.listener.OnPostSuccessListener;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.utils.VolleyHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索的结果展示页面
 */
public class SearchResultActivity extends BaseActivity {

    private RelativeLayout rl_zonghe;
    private RelativeLayout rl_xiaoliang;
    private RelativeLayout rl_jiage;
    private ImageView iv_search_back;
    private PullToRefreshGridView search_GridView;
    private LinearLayout ll_orders;
    private ImageView iv_xiangliang_order;
    private ImageView iv_price_order;
    private TextView tv_goods_no;
    private KindGridViewAdapter adapter;
    private String mSearchContent;
    //参数
    private String key = "sales";
    /**
     * Sent as "sort_rule"; the sales and price handlers set "1" on odd taps and "0" on even taps.
     */
    private String order = "1";
    /**
     * One-based page sent with each request; header pulls and sort taps reset it to 1, footer
     * pulls advance it.
     */
    private int page = 1;

    private List<GoodListBean> datas = new ArrayList<>();
    private AllListener mAllListener = new AllListener();
    /**
     * When true the next parsed page replaces datas; when false it is appended.
     */
    private boolean isRefresh = false;
    private String which;
    private boolean isFromSearchActivity = true;
    private String searchStore_id = "";
    /**
     * Tap counters whose parity picks the sort direction; choosing another header resets them, so
     * the first tap on a header always sends order "1".
     */
    private int clickXiliangNum = 0;
    private int clickJiageNum = 0;
    /**
     * Page count from the last response's _meta.pageCount; footer pulls stop once page would pass
     * it.
     */
    private int totalPage = 1;
    private TextView tv_zonghe;
    private TextView tv_xiaoliang;
    private TextView tv_jiage;
    /**
     * Index order 0 overall, 1 sales, 2 price must match the positions passed to changeTextCorlor.
     */
    private List<TextView> textViews;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initFindView() {
        ll_orders = (LinearLayout) findViewById(R.id.ll_orders);
        search_GridView = (PullToRefreshGridView) findViewById(R.id.search_pull_scrollView);
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        tv_goods_no = (TextView) findViewById(R.id.tv_goods_no);
        rl_zonghe = (RelativeLayout) findViewById(R.id.rl_zonghe);
        rl_xiaoliang = (RelativeLayout) findViewById(R.id.rl_xiaoliang);
        rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);
        iv_xiangliang_order = (ImageView) findViewById(R.id.iv_xiangliang_order);
        iv_price_order = (ImageView) findViewById(R.id.iv_price_order);

        tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);

        textViews = new ArrayList<>();
        Collections.addAll(textViews, tv_zonghe, tv_xiaoliang, tv_jiage);
    }


    @Override
    public void achieveProgress() {
        RefreshUtils.setPullOptions(search_GridView, true);
        setAllListener();
        // The adapter is attached before the first fetch because jsonData calls
        // notifyDataSetChanged on it, and the query is read from the intent before
        // initDownLoadData uses it as the keyword.
        setAllAdapter();
        mSearchContent = initSearchContent();
        initDownLoadData();
    }

    private void setAllAdapter() {
        adapter = new KindGridViewAdapter(getApplicationContext(), datas);
        search_GridView.setAdapter(adapter);
    }

    private void setAllListener() {
        search_GridView.setOnRefreshListener(mAllListener);
        search_GridView.setOnItemClickListener(mAllListener);
        iv_search_back.setOnClickListener(mAllListener);
        rl_zonghe.setOnClickListener(mAllListener);
        rl_xiaoliang.setOnClickListener(mAllListener);
        rl_jiage.setOnClickListener(mAllListener);
    }

    private String initSearchContent() {
        Intent intent = getIntent();
        which = intent.getStringExtra("SEARCH_FROM_SEARCHACTIVITY_OR_STORE");
        // Any other or missing origin leaves isFromSearchActivity true and searchStore_id "".
        if ("SEARCHACTIVITY".equals(which)) {
            isFromSearchActivity = true;
        } else if ("STORESEARCH".equals(which)) {
            isFromSearchActivity = false;
            searchStore_id = intent.getStringExtra("SEARCH_STORE_ID");
        }
        return intent.getStringExtra("search_name");
    }

    private void initDownLoadData() {
        showProgressDialog("加载中");
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", mSearchContent);
        params.put("sort", key);
        params.put("page", "" + page);
        params.put("sort_rule", order);
        // Every request carries the current key, order and page, so callers change those fields
        // first and then call this method.
        VolleyHttpUtils.httpHGetNoToken(Urls.SEARCH, params, new OnPostSuccessListener() {
            @Override
            public void success(String result) {
                jsonData(result);
            }

            @Override
            public void onFailure() {

                dismissProgressDialog();
                // On failure the pull indicator is stopped through the App handler with a 200 ms
                // delay instead of directly, and datas is left unchanged.
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        search_GridView.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }


    private void jsonData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Expects {"data":{"_meta":{"pageCount":n},"items":[...]}}; a missing data, _meta
                // or items object throws a NullPointerException, which the catch below turns into
                // a toast.
                JSONObject json1 = new JSONObject(result).optJSONObject("data");

                totalPage = json1.optJSONObject("_meta").optInt("pageCount");

                JSONArray array = json1.optJSONArray("items");

                List<GoodListBean> needDatas = new ArrayList<>();

                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject endJson = array.optJSONObject(i);
                    GoodListBean goodListBean = new GoodListBean();
                    goodListBean.parse(endJson);
                    needDatas.add(goodListBean);
                }


                // Example: after a footer pull loads page 2 with 20 items on top of 20 shown,
                // isRefresh is false and the grid holds 40; a sort tap sets it true, so the list
                // restarts from the new page 1.
                if (isRefresh) {
                    datas.clear();
                }

                datas.addAll(needDatas);
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
                search_GridView.onRefreshComplete();

                // After merging, zero items hides the grid and the sort bar and shows the
                // empty-goods text; otherwise the reverse.
                if (datas.size() == 0) {
                    tv_goods_no.setVisibility(View.VISIBLE);
                    search_GridView.setVisibility(View.GONE);
                    ll_orders.setVisibility(View.GONE);
                } else {
                    tv_goods_no.setVisibility(View.GONE);
                    search_GridView.setVisibility(View.VISIBLE);
                    ll_orders.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                // Any parse error shows the exception text as a toast and stops both the dialog
                // and the pull indicator, leaving datas as it was.
                ToastUtils.showToast("SearchResultActivity error:" + e.toString());
                dismissProgressDialog();
                search_GridView.onRefreshComplete();
                e.printStackTrace();
            }

        }

    }

    /**
     * The overall header always sorts by "visit" with order "1" and resets both tap counters and
     * arrow icons.
     */
    private void setZongheOrder() {
        changeTextCorlor(0);

        clickJiageNum = 0;
        clickXiliangNum = 0;
        iv_price_order.setImageResource(R.mipmap.click_all_black);
        iv_xiangliang_order.setImageResource(R.mipmap.click_all_black);
        key = "visit";
        order = "1";
        initDownLoadData();
    }


    private void setXiaoLiangOrder() {
        changeTextCorlor(1);
        clickJiageNum = 0;
        // Example: first sales tap makes the count 1, which is odd, giving "sales"/"1" with the
        // top-red icon; a second tap makes it 2, giving "0"; tapping price in between resets it to
        // 0.
        clickXiliangNum++;
        iv_price_order.setImageResource(R.mipmap.click_all_black);
        if (clickXiliangNum % 2 != 0) {
            iv_xiangliang_order.setImageResource(R.mipmap.top_red_bottom_black);
            key = "sales";
            order = "1";
            initDownLoadData();
        } else {
            iv_xiangliang_order.setImageResource(R.mipmap.top_black_bottom_red);
            key = "sales";
            order = "0";
            initDownLoadData();
        }

    }

    /**
     * Colors the selected header red and the others black; null entries are skipped.
     */
    private void changeTextCorlor(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView t = textViews.get(i);
            if (t != null) {
                if (position == i) {
                    t.setTextColor(Color.RED);
                } else {
                    t.setTextColor(Color.BLACK);
                }
            }
        }
    }

    private void setPriceOrder() {
        changeTextCorlor(2);
        clickXiliangNum = 0;
        clickJiageNum++;
        iv_xiangliang_order.setImageResource(R.mipmap.click_all_black);
        if (clickJiageNum % 2 != 0) {
            iv_price_order.setImageResource(R.mipmap.top_red_bottom_black);
            key = "price";
            order = "1";
            initDownLoadData();
        } else {
            iv_price_order.setImageResource(R.mipmap.top_black_bottom_red);
            key = "price";
            order = "0";
            initDownLoadData();
        }
    }

    class AllListener implements PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener, View.OnClickListener {

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // The header pull reloads page 1 replacing the list. Example for the footer: with
            // totalPage 3 and page 3, a footer pull makes page 4, which exceeds 3, so page goes
            // back to 3, a toast shows and no request is made.
            if (search_GridView.isShownHeader()) {
                isRefresh = true;
                page = 1;
                initDownLoadData();
            } else if (search_GridView.isShownFooter()) {
                isRefresh = false;
                page++;
                if (totalPage < page) {
                    page--;
                    ToastUtils.showToast(getApplicationContext(), "没有更多数据了哦");
                    search_GridView.onRefreshComplete();
                } else {
                    initDownLoadData();
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SearchResultActivity.this, GoodsDetailsActivity.class);
            // Position indexes datas directly, relying on the adapter showing datas in the same
            // order.
            intent.putExtra("id", datas.get(position).getId());
            intent.putExtra("store_id", datas.get(position).getStore_id());
            startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search_back:
                    finish();
                    break;
                case R.id.rl_zonghe:
                    // isRefresh and page are set before the sort method runs because that method
                    // fetches immediately, and the new sort must replace the list from page 1.
                    isRefresh = true;
                    page = 1;
                    setZongheOrder();
                    break;
                case R.id.rl_xiaoliang:
                    isRefresh = true;
                    page = 1;
                    setXiaoLiangOrder();
                    break;
                case R.id.rl_jiage:
                    isRefresh = true;
                    page = 1;
                    setPriceOrder();
                    break;
            }
        }

    }
}
