/*
 * Lets the user pick a coupon from a list supplied by the caller and returns the choice through
 * `setResult`. `achieveProgress` reads the parcelable list and the current choice id from the
 * intent, sorts the list by amount, binds it to the grid adapter and registers this activity as
 * the adapter's choice callback. Picking a coupon returns it with `use` true, while the no-use
 * text returns `use` false. Pull-to-refresh is set to DISABLED, and the paging fields only feed
 * the `onRefresh` logic.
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
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.adapter.UseCashListViewAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.CouponBean;
import com.meldarel.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UseCashActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<GridView>, UseCashListViewAdapter.OnGetCashListener {

    private boolean isLogin = false;
    private ImageView iv_advice_back;
    private PullToRefreshGridView daijin_gridView;
    private List<CouponBean> datas = new ArrayList<>();

    private String mLoginKey;
    private int page = 1;
    private boolean isRefresh = true;
    private int total_page = 1;
    private String mData;
    private UseCashListViewAdapter mAdapter;
    private TextView no_use;
    private LinearLayout ll_empty;
    private String mNeedStore_id;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_use_cash_back);
    }

    @Override
    public void initFindView() {
        page = 1;
        isRefresh = true;
        total_page = 1;
        iv_advice_back = (ImageView) findViewById(R.id.iv_advice_back);
        no_use = (TextView) findViewById(R.id.no_use);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        daijin_gridView = (PullToRefreshGridView) findViewById(R.id.daijin_gridView);
        iv_advice_back = (ImageView) findViewById(R.id.iv_advice_back);
    }

    @Override
    public void achieveProgress() {
        daijin_gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        judgeIsLogin();
        setAllListener();
        Intent intent = getIntent();
       // This local list shadows the `datas` field, so the adapter works on the intent's list and
       // the field stays empty.
       final ArrayList<CouponBean> datas = intent.getParcelableArrayListExtra("datass");
        // highest amount first
        Collections.sort(datas,new Comparator<CouponBean>() {
            @Override
            public int compare(CouponBean o1, CouponBean o2) {
                return (Double.valueOf(o1.getMoney()) < Double.valueOf(o2.getMoney())) ? 1 :
                        (Double.valueOf(o1.getMoney()).doubleValue() == Double.valueOf(o2.getMoney()).doubleValue()) ? 0 : -1;
            }
        });
        String choiceId = intent.getStringExtra("choiceId");
        Log.i("dfsdaga",choiceId);
        mAdapter = new UseCashListViewAdapter(this,datas,choiceId);
        daijin_gridView.setAdapter(mAdapter);
        mAdapter.setOnChoiceCashListener(this);
        // An empty list shows the empty view and hides both the grid and the no-use option.
        if (datas.size()==0) {
            ll_empty.setVisibility(View.VISIBLE);
            daijin_gridView.setVisibility(View.GONE);
            no_use.setVisibility(View.GONE);
        }else {
            ll_empty.setVisibility(View.GONE);
            daijin_gridView.setVisibility(View.VISIBLE);
            no_use.setVisibility(View.VISIBLE);
        }
    }



    private void setAllListener() {
        iv_advice_back.setOnClickListener(this);
        daijin_gridView.setOnRefreshListener(this);
        no_use.setOnClickListener(this);
    }

    private void initData() {
    }

    private void jsonData(String result) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_back:
                finish();
                break;
            case R.id.no_use:
                // Returns `RESULT_OK` with `use` false, so the caller learns that no coupon is to
                // be applied.
                Intent intent = new Intent();
                intent.putExtra("use", false);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Login state is derived solely from whether a stored token is non-empty.
     */
    private void judgeIsLogin() {
        mLoginKey = SharePreHelper.getToken();
        if (TextUtils.isEmpty(mLoginKey)) {
            isLogin = false;
        } else {
            isLogin = true;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // The header resets to page 1, while the footer advances a page and rolls back past the
        // last one. For example, with `total_page` 1 the page becomes 2, a toast is shown, the
        // page returns to 1, and the refresh completes after 200 ms.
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

    @Override
    public void onGetCash(CouponBean coupon) {
        Log.i("dsfsda",coupon.toString());
        Intent intent=new Intent();
        intent.putExtra("choide",coupon);
        intent.putExtra("use",true);
        setResult(RESULT_OK,intent);
        finish();
    }
}
