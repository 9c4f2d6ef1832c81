/*
 * Lists coupons in a pull-to-refresh grid and lets the user claim one. achieveProgress reads the
 * "jump" extra to pick a mode (0 store, 1 goods, 2 me) and, only when that yields an id, attaches
 * the adapter and loads page 1. initData requests a page with mode-specific parameters; jsonData
 * either replaces or extends the shared list depending on isRefresh and stores the page count that
 * onRefresh checks before asking for more. A claim made through the adapter's callback reloads
 * page 1 and sets isGetSuccess, which changes what back does in mode 2.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.adapter.StoreJinListViewAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.DaijinJuan;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品代金劵实现页面
 */

public class StoreCashActivity extends BaseActivity implements View
        .OnClickListener, PullToRefreshBase.OnRefreshListener<GridView>, StoreJinListViewAdapter
        .OnGetCashListener {

    private ImageView iv_advice_back;
    private LinearLayout ll_empty;
    private PullToRefreshGridView daijin_gridView;
    private StoreJinListViewAdapter mAdapter;
    private boolean isLogin = false;
    private String mLoginKey;

    /**
     * Store id in mode 0, goods id in mode 1, the fixed "2" in mode 2; for any other "jump" value
     * it stays null, so no adapter is set and nothing loads.
     */
    private String mNeedStore_id;

    /**
     * Handed to the adapter and changed in place by jsonData, which is why it is cleared and
     * refilled rather than reassigned.
     */
    private List<DaijinJuan> datas = new ArrayList<>();
    private int page = 1;
    /**
     * page is the page to request next, isRefresh tells jsonData whether to clear the list first,
     * and total_page is the last pageCount the server sent.
     */
    private boolean isRefresh = true;
    private int total_page = 1;


    /**
     * Chooses both the query parameters in initData and whether back reports a result.
     */
    private int jumpTypes = 0;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_pay_cash_back);
    }

    @Override
    public void initFindView() {
        page = 1;
        isRefresh = true;
        total_page = 1;
        iv_advice_back = (ImageView) findViewById(R.id.iv_advice_back);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        daijin_gridView = (PullToRefreshGridView) findViewById(R.id.daijin_gridView);
        iv_advice_back = (ImageView) findViewById(R.id.iv_advice_back);
    }

    @Override
    public void achieveProgress() {

        RefreshUtils.setPullOptions(daijin_gridView, true);

        judgeIsLogin();
        setAllListener();

        Intent intent = getIntent();

        String jump = intent.getStringExtra("jump");


        if ("store".equals(jump)) {

            jumpTypes = 0;


            mNeedStore_id = intent.getStringExtra("strpe_id");

        } else if ("goods".equals(jump)) {

            jumpTypes = 1;
            mNeedStore_id = intent.getStringExtra("strpe_id");

        } else if ("me".equals(jump)) {
            jumpTypes = 2;
            mNeedStore_id = "2";
        }


        if (!TextUtils.isEmpty(mNeedStore_id)) {
            mAdapter = new StoreJinListViewAdapter(this, datas);
            daijin_gridView.setAdapter(mAdapter);
            mAdapter.setOnGetCashListener(this);


            initData();

        }


    }

    private void setAllListener() {

        iv_advice_back.setOnClickListener(this);
        daijin_gridView.setOnRefreshListener(this);

    }

    private void initData() {

        showProgressDialog("加载中");

        HashMap<String, String> params = new HashMap<>();

        // Example: mode 0 with id "5" on the first page sends type=1, store_id=5, page=1; mode 2
        // sends only type=0 and page.
        if (jumpTypes == 0) {

            params.put("type", "1");
            params.put("store_id", mNeedStore_id);

        } else if (1 == jumpTypes) {

            params.put("type", "1");
            params.put("goods_id", mNeedStore_id);

        } else if (2 == jumpTypes) {
            params.put("type", "0");
        }


        params.put("page", page + "");


        HttpHelper.get(Urls.DAIJINJUAN, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {

                jsonData(result);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list is left as it was; the pull indicator is ended 100 ms later.
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        daijin_gridView.onRefreshComplete();

                    }
                }, 100);

            }
        });


    }

    /**
     * json数据解析
     *
     * @param object 字符串
     */
    private void jsonData(String object) {

        try {
            JSONObject json = new JSONObject(object);

            String code = json.optString("code");
            // A "400" code only ends the pull indicator; codes other than "200" and "400" change
            // nothing here.
            if ("400".equals(code)) {
                daijin_gridView.onRefreshComplete();
                return;
            }


            if ("200".equals(code)) {
                JSONObject dataJson = json.optJSONObject("data");

                // optInt yields 0 when pageCount is missing, which makes any later footer pull
                // report no more data.
                total_page = dataJson.optJSONObject("_meta").optInt("pageCount");


                JSONArray array = dataJson.optJSONArray("items");

                List<DaijinJuan> needDatas = new ArrayList<>();

                int len = array.length();

                for (int i = 0; i < len; i++) {

                    JSONObject endJson = array.optJSONObject(i);

                    DaijinJuan bean = new DaijinJuan();

                    bean.parse(endJson);

                    needDatas.add(bean);
                }

                // Example: pulling the header sets isRefresh and page 1, so the list is cleared;
                // pulling the footer for page 2 appends its items after page 1.
                if (isRefresh) {
                    datas.clear();
                }
                datas.addAll(needDatas);

                mAdapter.notifyDataSetChanged();
                daijin_gridView.onRefreshComplete();
                dismissProgressDialog();

                // An empty list swaps the grid for the empty view, and a non-empty one swaps back.
                if (datas.size() == 0) {

                    ll_empty.setVisibility(View.VISIBLE);
                    daijin_gridView.setVisibility(View.GONE);
                } else {

                    ll_empty.setVisibility(View.GONE);
                    daijin_gridView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // Any parse error, such as a missing "data" object, still closes the dialog and the
            // pull indicator.
            dismissProgressDialog();
            daijin_gridView.onRefreshComplete();
            e.printStackTrace();
        }

    }

    /**
     * Set after any successful claim during this screen's life and never cleared.
     */
    private boolean isGetSuccess = false;

    @Override
    public void onBackPressed() {

        // Only in mode 2 after a claim does the caller receive RESULT_OK; every other case uses
        // the default back handling.
        if (jumpTypes == 2) {
            if (isGetSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_back:
                onBackPressed();
                break;

        }
    }

    private void judgeIsLogin() {

        mLoginKey = SharePreHelper.getToken();

        if (TextUtils.isEmpty(mLoginKey)) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        Log.i("asdfdsafdasf", "isLogin:" + isLogin);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {

        if (daijin_gridView.isShownHeader()) {
            isRefresh = true;
            page = 1;
            initData();
        } else if (daijin_gridView.isShownFooter()) {
            isRefresh = false;
            page++;

            if (total_page < page) {
                ToastUtils.showToast(getApplicationContext(), "没有更多数据了哦");
                page--;
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        daijin_gridView.onRefreshComplete();

                    }
                }, 200);

            } else {
                initData();
            }
        }
    }

    /**
     * 实现代金劵接口
     *
     * @param id 代金劵ID
     */
    @Override
    public void onGetCash(String id) {

        // Login is checked again on each claim, so a login made after the screen opened is picked
        // up; without a token the user goes to LoginActivity and no request is sent.
        judgeIsLogin();

        if (!isLogin) {
            openActivity(LoginActivity.class);
            return;
        }

        if (StringUtils.isEmpty(id)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);


        // The id goes both into the formatted GET_COUPON address and into the "id" parameter.
        HttpHelper.put(String.format(Urls.GET_COUPON, id), params, new OkHttpClientManager
                .OnResultListener() {
            @Override
            public void onSuccess(String result) {

                ToastUtils.showToast("领取成功");
                // A successful claim reloads from page 1 so the grid shows the list as the server
                // returns it after the claim.
                isGetSuccess = true;

                isRefresh = true;
                page = 1;
                initData();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }


}
