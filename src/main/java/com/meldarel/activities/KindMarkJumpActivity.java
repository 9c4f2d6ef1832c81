/*
 * Shows a paged, sortable grid of goods for either a category or a store, chosen by the
 * "whichKindOrStore" intent extra. initFindView must run before achieveProgress, because
 * achieveProgress wires listeners onto the found views and then reads the intent. Each request to
 * the server is built from the shared fields key, order, page and gGc_id. jsonData then replaces
 * the list when isRefresh is true, or appends to it when isRefresh is false. The sort tabs and
 * pull-down refresh reset page to 1 and set isRefresh, while pull-up raises page until it passes
 * total_page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.KindGridViewAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类或店铺的商品列表页
 */
public class KindMarkJumpActivity extends BaseActivity {

    private ImageView kind_title_back;
    private RelativeLayout rl_zonghe;
    private RelativeLayout rl_xiaoliang;
    private RelativeLayout rl_jiage;

    private ImageView iv_xiangliang_order;
    private ImageView iv_price_order;

    private TextView tv_zonghe;
    private TextView tv_xiaoliang;
    private TextView tv_jiage;

    /**
     * Holds the three tab labels in the order all, sales, price, so that index 0, 1 and 2 in
     * changeTextCorlor match them.
     */
    private List<TextView> textViews;

    /**
     * Click counters for the sales and price tabs. An odd count sends order "1" and an even count
     * sends order "0". Clicking any other tab resets a counter to 0.
     */
    private int clickXiliangNum = 0;
    private int clickJiageNum = 0;

    private AllListener listener = new AllListener();

    private PullToRefreshGridView pull_refreScrollView;
    private KindGridViewAdapter adapter;
    private TextView kindMark_tv_title;
    /**
     * Chooses the endpoint in initDownLoadData. It stays false for a store and also when the
     * intent carries neither recognised value.
     */
    private boolean mIsKindAc;

    /**
     * 初始化Activity_id或者intent中需要携带的信息
     */
    private String needGc_id = "256";//获取上个界面传过来的类别的id
    private String gGc_id = "256";    //为了得到类别的id明细
    private String key = "sales"; //排序方式 sales:销量, price:价钱, visit:综合
    private String order = "1";  //排序规则: 1 或 0
    private int page = 1;  //传第几页
    private String titleName = "";
    private boolean isRefresh = false;      //true则是下拉刷新,false则是上拉加载更多

    /**
     * The list shared with the adapter. It is cleared only on a refresh, so load-more pages
     * accumulate in request order.
     */
    private List<GoodListBean> datas = new ArrayList<>();
    /**
     * Taken from data._meta.pageCount on each successful parse and used in onRefresh to stop
     * paging.
     */
    private int total_page = 1;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kindmarkjump_layout);
    }

    @Override
    public void initFindView() {
        //综合，销量，价格的rl
        rl_zonghe = (RelativeLayout) findViewById(R.id.rl_zonghe);
        rl_xiaoliang = (RelativeLayout) findViewById(R.id.rl_xiaoliang);
        rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);

        //销量和价格排列方式的imageview
        iv_xiangliang_order = (ImageView) findViewById(R.id.iv_xiangliang_order);
        iv_price_order = (ImageView) findViewById(R.id.iv_price_order);

        //综合销量，价格的tv
        tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);

        textViews = new ArrayList<>();
        Collections.addAll(textViews, tv_zonghe, tv_xiaoliang, tv_jiage);

        //返回按钮
        kind_title_back = (ImageView) findViewById(R.id.kind_title_back1);


        pull_refreScrollView = (PullToRefreshGridView) findViewById(R.id.kindMark_gridView);

        kindMark_tv_title = (TextView) findViewById(R.id.kindMark_tv_title);
    }

    /**
     * Listeners and pull modes are set before the id check, so the sort tabs stay clickable even
     * when no adapter is created.
     */
    @Override
    public void achieveProgress() {
        //设置监听器等.....
        setAllListener();
        //设置下拉刷新
        setPullToRefresh();

        // getStringExtra gives null when "id" is missing. In that case isEmpty is true and neither
        // the adapter nor the first download happens.
        needGc_id = initGetGc_idFromKindActivity();
        //判断一下needGc_id是否为空，为空的话就不设置适配器,不请求数据
        //也就是说，该界面没有要填充的数据
        if (!TextUtils.isEmpty(needGc_id)) {
            //设置适配器
            setAllAdapter();
            //下载数据
            initDownLoadData();
        }
    }



    private void setPullToRefresh() {
        //有上拉，下拉功能
        pull_refreScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Sets the header texts shown while pulling down, with the footer texts following for
        // pulling up.
        RefreshUtils.setPullReContent(pull_refreScrollView, "开始刷新", "刷新成功：", "下拉刷新", "释放刷新");
        RefreshUtils.setPullMoreContent(pull_refreScrollView, "开始加载", "加载成功：", "上拉加载", "释放加载");
    }

    /**
     * 设置页面的总适配器
     */
    private void setAllAdapter() {
        adapter = new KindGridViewAdapter(this, datas);
        pull_refreScrollView.setAdapter(adapter);
    }

    /**
     * 获取到分类或店铺的id
     */
    private String initGetGc_idFromKindActivity() {
        Intent intent = getIntent();
        String what = intent.getStringExtra("whichKindOrStore");
        // If the extra is neither "kindAc" nor "storeAc", gGc_id keeps its default and titleName
        // stays empty, so the title is left unchanged.
        if ("kindAc".equals(what)) {
            gGc_id = intent.getStringExtra("id");
            titleName = intent.getStringExtra("name");
            mIsKindAc = true;
        } else if ("storeAc".equals(what)) {
            gGc_id = intent.getStringExtra("id");
            titleName = intent.getStringExtra("name");
            mIsKindAc = false;
        }

        if (!TextUtils.isEmpty(titleName)) {
            kindMark_tv_title.setText(titleName);
        }

        return gGc_id;
    }

    /**
     * 按当前排序和页码请求商品列表
     */
    private void initDownLoadData() {
        showProgressDialog("加载中");
        // The server gets the id, the sort key, the page number as a string and the sort rule, for
        // example id=256, sort=sales, page=2, sort_rule=1.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", gGc_id);
        params.put("sort", key);
        params.put("page", "" + page);
        params.put("sort_rule", order);
        String url;
        // Categories put the id into the URL pattern as well as the params. Stores use one fixed
        // URL and send the id only as a parameter.
        if (mIsKindAc) {
            url = String.format(Urls.CATEGORY_DETAILS, gGc_id);
        } else {
            url = Urls.STORE_ALL_GOODS;
        }
        if (!TextUtils.isEmpty(url)) {
            HttpHelper.getAsync(url, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    jsonData(result);
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed load-more undoes the page++ from onRefresh, so the next pull-up
                    // asks for the same page again. A refresh failure leaves page at 1.
                    if (!isRefresh) {
                        page--;
                    }
                    dismissProgressDialog();
                    // The pull view is released through the app handler after 100 ms rather than
                    // directly.
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pull_refreScrollView.onRefreshComplete();
                        }
                    }, 100);
                }
            });
        }

    }

    /**
     * 解析json数据
     */
    private void jsonData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {

                // Expects the shape data._meta.pageCount and data.items. A missing object gives a
                // null and throws, which ends in the toast below with the list unchanged.
                JSONObject json1 = new JSONObject(result).optJSONObject("data");
                total_page = json1.optJSONObject("_meta").optInt("pageCount");
                JSONArray array = json1.optJSONArray("items");
                List<GoodListBean> needDatas = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject endJson = array.optJSONObject(i);
                    GoodListBean goodListBean = new GoodListBean();
                    goodListBean.parse(endJson);
                    needDatas.add(goodListBean);
                }
                // Clears the list only after the new page has fully parsed, so a parse error never
                // leaves an empty grid from a refresh.
                if (isRefresh) {
                    datas.clear();
                }
                datas.addAll(needDatas);
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
                pull_refreScrollView.onRefreshComplete();
            } catch (Exception e) {
                ToastUtils.showToast("KindMarkJumpAc error:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 改变字体颜色，选中的红色，其余黑色
     */
    private void changeTextCorlor(int position) {
        // Colours the label at position red and all others black, so exactly one tab appears
        // selected. Null labels are skipped.
        for (int i = 0; i < textViews.size(); i++) {
            TextView t = textViews.get(i);
            if (t != null)
                if (position == i) {
                    t.setTextColor(Color.RED);
                } else {
                    t.setTextColor(Color.BLACK);
                }
        }
    }

    private void setAllListener() {
        //三个rl的监听器
        rl_zonghe.setOnClickListener(listener);
        rl_xiaoliang.setOnClickListener(listener);
        rl_jiage.setOnClickListener(listener);

        //回退的监听器
        kind_title_back.setOnClickListener(listener);

        //下拉刷新的监听器
        pull_refreScrollView.setOnRefreshListener(listener);

        //GridView条目点击的监听器
        pull_refreScrollView.setOnItemClickListener(listener);
    }

    /**
     * One object handles clicks, pull refresh and grid item taps, and every branch works on the
     * activity's shared paging and sort fields.
     */
    class AllListener implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kind_title_back1:
                    KindMarkJumpActivity.this.finish();
                    break;

                case R.id.rl_zonghe:
                    //综合
                    isRefresh = true;
                    page = 1;
                    setZongheOrder();
                    break;
                case R.id.rl_xiaoliang:
                    //销量
                    isRefresh = true;
                    page = 1;
                    setXiaoLiangOrder();
                    break;
                case R.id.rl_jiage:
                    //价格
                    isRefresh = true;
                    page = 1;
                    setPriceOrder();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // The visible header means a pull-down (reload page 1), and the visible footer means a
            // pull-up (next page).
            if (pull_refreScrollView.isShownHeader()) {
                //刷新
                isRefresh = true;
                page = 1;
                initDownLoadData();
            } else if (pull_refreScrollView.isShownFooter()) {
                //加载更多
                isRefresh = false;
                // Example: with total_page 3 and page 3, page becomes 4 and 3 < 4 holds, so the
                // toast shows and page goes back to 3 without a request.
                page++;
                //超过最多页数之后执行
                if (total_page < page) {
                    ToastUtils.showToast(getApplicationContext(), "没有更多数据了哦");
                    page--;
                    // No request is made on this path, so the footer is released here after 200
                    // ms.
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pull_refreScrollView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    initDownLoadData();
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳转到商品详情
            Intent intent = new Intent(getApplicationContext(), GoodsDetailsActivity.class);
            // position indexes datas directly, and the detail screen gets both the goods id and
            // its store id.
            intent.putExtra("id", datas.get(position).getId());
            intent.putExtra("store_id", datas.get(position).getStore_id());
            startActivity(intent);

        }
    }

    //设置默认综合排列
    private void setZongheOrder() {
        // Resets both counters so that the next sales or price click starts again at order "1",
        // and sets both arrows to the neutral icon.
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
        //销量
        changeTextCorlor(1);
        clickJiageNum = 0;
        // Example: the first click gives count 1 and order "1", and the second gives 2 and order
        // "0". Clicking price in between resets this to 0, so the next sales click is order "1"
        // again.
        clickXiliangNum++;
        iv_price_order.setImageResource(R.mipmap.click_all_black);

        // Both branches request immediately, so every click reloads page 1 with the toggled rule.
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

    private void setPriceOrder() {
        //价格
        changeTextCorlor(2);
        // Mirrors the sales tab, using the price counter and icon with the key "price".
        clickXiliangNum = 0;
        clickJiageNum++;
        iv_xiangliang_order.setImageResource(R.mipmap.click_all_black);
        // The red-top icon goes with order "1" and the red-bottom icon with order "0", the same
        // pairing as the sales tab.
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
}
