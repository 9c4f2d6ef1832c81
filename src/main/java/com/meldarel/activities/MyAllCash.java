/*
 * Lists the user's coupons in a pull-to-refresh grid, loading them page by page from
 * Urls.GET_ALL_COUPON and redeeming a typed code. initData sends the current page number, and
 * jsonData parses the reply into the shared datas list that the adapter displays. The page,
 * total_page and isRefresh fields decide whether a response replaces the list (header pull,
 * redeem, return from the store screen) or is appended (footer pull). Tapping a coupon reaches
 * onGetCash through the adapter's listener, and the coupon type there decides whether the screen
 * returns a result or opens a details screen. achieveProgress uses the views found in
 * initFindView, so initFindView must run first.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.adapter.AllCashListViewAdapter;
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

/*
 全部兑换券界面
 */

public class MyAllCash extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<GridView>, AllCashListViewAdapter.OnGetCashListener {
    private PullToRefreshGridView daijin_gridView;
    private ImageView iv_advice_back;
    private EditText et_duima;
    private TextView tv_getmore, tv_getDaijin;
    private LinearLayout ll_bolow_part, ll_empty;
    private String mLoginKey;
    private boolean isLogin = false;
    private AllCashListViewAdapter mAdapter;
    /**
     * The adapter is built around this same list object, and the shown code only clears it and
     * adds to it. notifyDataSetChanged can then redraw it without the adapter being replaced.
     */
    private List<DaijinJuan> datas = new ArrayList<>();

    /**
     * One-based page number sent as the "page" parameter. A footer pull increments it, while a
     * header pull, a redeem or a return from the store screen resets it to 1.
     */
    private int page = 1;
    /**
     * When true, jsonData clears datas before adding the new items. When false, the new page is
     * appended after the items already shown.
     */
    private boolean isRefresh = true;
    /*  最大页数*/
    private int total_page = 1;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_cash);
    }

    @Override
    public void initFindView() {
        // Paging state is reset here, so each new view setup starts from the first page as a full
        // refresh.
        page = 1;
        isRefresh = true;
        total_page = 1;
        et_duima = (EditText) findViewById(R.id.et_duima);
        tv_getmore = (TextView) findViewById(R.id.tv_getmore);
        ll_bolow_part = (LinearLayout) findViewById(R.id.ll_bolow_part);
        tv_getDaijin = (TextView) findViewById(R.id.tv_getDaijin);
        iv_advice_back = (ImageView) findViewById(R.id.iv_advice_back);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        daijin_gridView = (PullToRefreshGridView) findViewById(R.id.daijin_gridView);
        iv_advice_back = (ImageView) findViewById(R.id.iv_advice_back);
    }

    @Override
    public void achieveProgress() {
        RefreshUtils.setPullOptions(daijin_gridView, true);
        //Judge whether the user is logged in
        judgeIsLogin();
        // Set the listening for all
        setAllListener();
        // Initialize the adapter
        mAdapter = new AllCashListViewAdapter(this, datas);
        daijin_gridView.setAdapter(mAdapter);
        mAdapter.setOnGetCashListener(this);
        // The load runs only after mAdapter is assigned, because jsonData calls
        // mAdapter.notifyDataSetChanged on success.
        initData();
    }

    private void setAllListener() {
        tv_getmore.setOnClickListener(this);
        iv_advice_back.setOnClickListener(this);
        daijin_gridView.setOnRefreshListener(this);
        tv_getDaijin.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The dialog is dismissed in onFailure and in the code 200 branch and catch of jsonData.
        showProgressDialog("加载中");
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        HttpHelper.get(Urls.GET_ALL_COUPON, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                jsonData(result);
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgressDialog();
                // On a network failure the pull animation is ended 100 ms later through the App
                // handler rather than immediately.
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        daijin_gridView.onRefreshComplete();
                    }
                }, 100);
            }
        });
    }

    private void jsonData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optString turns a numeric code into text, so a server reply of either "200" or 200
            // matches the comparison below. Codes other than 400 and 200 leave the grid unchanged.
            String code = json.optString("code");
            if ("400".equals(code)) {
                daijin_gridView.onRefreshComplete();
            } else if ("200".equals(code)) {
                JSONObject json1 = json.optJSONObject("data");
                // If "data" or "_meta" is missing, the call throws NullPointerException. The catch
                // block below handles it, dismissing the dialog and ending the refresh.
                total_page = json1.optJSONObject("_meta").optInt("pageCount");
                JSONArray array = json1.optJSONArray("items");
                List<DaijinJuan> needDatas = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject endJson = array.optJSONObject(i);
                    DaijinJuan bean = new DaijinJuan();
                    bean.parse(endJson);
                    needDatas.add(bean);
                }
                // Example: 10 items are shown and a footer pull loads page 2 with 10 more, so
                // datas grows to 20. A header pull clears the list first, leaving only page 1's
                // items.
                if (isRefresh) {
                    datas.clear();
                }
                datas.addAll(needDatas);
                mAdapter.notifyDataSetChanged();
                daijin_gridView.onRefreshComplete();
                dismissProgressDialog();
                // With no coupons, the grid and the bottom section are hidden and the empty layout
                // is shown instead. Otherwise, the reverse applies.
                if (datas.size() == 0) {
                    ll_bolow_part.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                    daijin_gridView.setVisibility(View.GONE);
                } else {
                    ll_bolow_part.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    daijin_gridView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            dismissProgressDialog();
            daijin_gridView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_back:
                finish();
                break;
            case R.id.tv_getmore:
                Intent intent = new Intent(this, StoreCashActivity.class);
                intent.putExtra("jump", "me");
                // Request code 2000 is matched in onActivityResult, which reloads from page 1 when
                // the store screen returns RESULT_OK.
                startActivityForResult(intent, 2000);
                break;
            case R.id.tv_getDaijin:
                achiDuiMa();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    isRefresh = true;
                    page = 1;
                    initData();
                    break;
            }
        }
    }

    /**
     * 兑换
     */
    private void achiDuiMa() {
        String ma = et_duima.getText().toString();
        // The code is sent as the "key" parameter. Any successful HTTP reply triggers a full
        // reload from page 1, whatever the reply body says.
        if (StringUtils.isEmpty(ma)) {
            ToastUtils.showToast("请输入对应的兑换码");
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("key", ma);
            HttpHelper.get(Urls.GET_ALL_COUPON, param, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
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

    /**
     * Checks whether a login token is stored.
     */
    private void judgeIsLogin() {
        mLoginKey = SharePreHelper.getToken();
        if (TextUtils.isEmpty(mLoginKey)) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        Log.i("asdfdsafdasf", "mLongin:" + isLogin);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // A header pull restarts from page 1 and replaces the list, while a footer pull asks for
        // the next page to append.
        if (daijin_gridView.isShownHeader()) {
            isRefresh = true;
            page = 1;
            initData();
        } else if (daijin_gridView.isShownFooter()) {
            isRefresh = false;
            page++;
            // Example: total_page is 3 and page was 3, so page becomes 4, which exceeds 3. The
            // code shows a toast, steps back to 3 and ends the pull after 200 ms without a
            // request.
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

    @Override
    public void onGetCash(String type, String id, String store_id) {
        // Type "1" hands RESULT_OK back to the caller and closes this screen. Type "2" opens store
        // details with id, and type "3" opens goods details with id and store_id. Any other type
        // does nothing.
        switch (type) {
            case "1":
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case "2":
                Intent intent = new Intent(this, StoreDetailsActivity.class);
                intent.putExtra("STORE_DETAILS", id);
                startActivity(intent);
                finish();
                break;
            case "3":
                Intent intent1 = new Intent(this, GoodsDetailsActivity.class);
                intent1.putExtra("id", id);
                intent1.putExtra("store_id", store_id);
                startActivity(intent1);
                finish();
                break;
        }
    }
}
