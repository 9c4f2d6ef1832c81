/*
 * Builds the account tab, which shows the user's name, avatar and five order counts from
 * SharePreHelper when logged in, or a login prompt and zeros when not. Each tapped row either
 * opens LoginActivity or opens its own screen. achieveProgress binds the click and pull-down
 * listeners and builds the call dialog. onResume, the pull-down refresh and onActivityResult
 * re-read login state into isLogin through judgeIsLogin and redraw through setSomeUserMeans.
 * Screens that can report back are started with request codes 107, 108, 20 or 6000, and
 * onActivityResult reacts to each code.
 */
package com.meldarel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.activities.AddressActivity;
import com.meldarel.activities.AdviceFeedBackActivity;
import com.meldarel.activities.CollectionActivity;
import com.meldarel.activities.EditMeActivity;
import com.meldarel.activities.LoginActivity;
import com.meldarel.activities.MyAllCash;
import com.meldarel.activities.MyOrdersActivity;
import com.meldarel.activities.SetActivity;
import com.meldarel.activities.WebSiteActivity;
import com.meldarel.base.BaseFragment;
import com.meldarel.listener.OnQuanListener;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.makeramen.roundedimageview.RoundedImageView;

public class MeFragment extends BaseFragment {

    /**
     * The single shared instance is kept in a static field until it is destroyed. newInstance
     * creates it only when it is still null.
     */
    public static MeFragment instance = null;

    private View curView; // 当前布局的view

    private RoundedImageView me_userIcon; // 用户头像

    private TextView me_userName; // 用户名字

    private RelativeLayout rl_about; // 关于我们

    private RelativeLayout rl_kefu; // 客服

    private RelativeLayout rl_hongbao; // 红包

    private RelativeLayout rl_dizhi; // 地址

    private RelativeLayout rl_advice; // 意见反馈

    private LinearLayout me_ll_submit; // 个人信息面板

    private RelativeLayout me_allOrders; // 全部订单

    private PullToRefreshScrollView pull_scrollView; // 刷新页面

    private LinearLayout ll_part_order; // 订单分类

    private RelativeLayout collection;

    private RelativeLayout iv_set; // 设置

    /**
     * Count labels, filled in this order from getOrderAll, getFuAll, getFaAll, getShouAll and
     * getPingAll, or set to "0" while logged out.
     */
    private TextView tv_all_content, tv_fu_content, tv_fahuo_content, tv_shou_content, tv_pingjia_content;

    private AllListener mAllListener = new AllListener(); // 所有点击监听

    /**
     * Cached login state. The login-gated click cases read this copy, so it is only as current as
     * the last judgeIsLogin call.
     */
    private boolean isLogin = false; // 标志用户是否登录

    /**
     * Stays true until the first delayed refresh posted by onResume has run, so only that first
     * resume waits.
     */
    private boolean isFirst = true;

    private AlertView mAlertView;

    /**
     * Set through setOnQuanListener and read only when MyAllCash returns RESULT_OK under request
     * code 6000.
     */
    private OnQuanListener mListener;

    /**
     * Returns the same fragment object after the first call, until that fragment is destroyed.
     */
    public static MeFragment newInstance() {
        if (instance == null) {
            instance = new MeFragment();
        }
        return instance;
    }

    /**
     * The screen that showed this fragment is gone with it, so the next newInstance makes a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, and the root is kept in curView so initFindView can look up
        // children in it.
        curView = inflater.inflate(R.layout.fragment_me_layout, null);
        return curView;
    }

    @Override
    public void initFindView(View view) {
        // Looks up views in curView rather than the passed view, so initContentView must already
        // have stored curView.
        pull_scrollView = (PullToRefreshScrollView) curView.findViewById(R.id.pull_scrollView);
        tv_all_content = (TextView) curView.findViewById(R.id.tv_all_content);
        tv_fu_content = (TextView) curView.findViewById(R.id.tv_fu_content);
        tv_fahuo_content = (TextView) curView.findViewById(R.id.tv_fahuo_content);
        tv_shou_content = (TextView) curView.findViewById(R.id.tv_shou_content);
        tv_pingjia_content = (TextView) curView.findViewById(R.id.tv_pingjia_content);

        rl_dizhi = (RelativeLayout) curView.findViewById(R.id.rl_dizhi);
        rl_hongbao = (RelativeLayout) curView.findViewById(R.id.rl_hongbao);
        rl_about = (RelativeLayout) curView.findViewById(R.id.rl_about);
        rl_advice = (RelativeLayout) curView.findViewById(R.id.rl_advice);
        rl_kefu = (RelativeLayout) curView.findViewById(R.id.rl_kefu);

        ll_part_order = (LinearLayout) curView.findViewById(R.id.ll_part_order);
        me_allOrders = (RelativeLayout) curView.findViewById(R.id.me_allOrders);

        me_userIcon = (RoundedImageView) curView.findViewById(R.id.me_userIcon);
        me_ll_submit = (LinearLayout) curView.findViewById(R.id.me_ll_submit);
        me_userName = (TextView) curView.findViewById(R.id.me_userName);

        iv_set = (RelativeLayout) curView.findViewById(R.id.iv_set);
        // The view with id rl_guanzhu is held as collection; AllListener switches on that id.
        collection = (RelativeLayout) curView.findViewById(R.id.rl_guanzhu);
    }

    @Override
    protected void achieveProgress() {
        // Sets isLogin first, then attaches listeners, then builds mAlertView, so the dialog
        // exists before any rl_kefu click can call show on it.
        judgeIsLogin(); // 判断用户是否已经登录
        bindAllListener(); // 点击监听
        initKefeDialog(); // 关于拨打客服电话的弹窗
    }

    // 关于拨打客服电话的弹窗
    private void initKefeDialog() {
        // The "取消" button and taps outside the dialog report position -1; the single "确定" button
        // reports a non-negative position.
        mAlertView = new AlertView("温馨提示", "确认拨打客服电话吗?", "取消", new String[]{"确定"},
                null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {// 判断position为-1是点击了取消 或者其他地方
                if (position == -1) {
                    mAlertView.dismiss();
                } else {
                    // 拨打电话
                    String phone = SharePreHelper.getPhone();
                    Log.i("sadfasdg", phone);
                    // An empty stored phone only shows a toast and places no call.
                    if (StringUtils.isEmpty(phone)) {
                        ToastUtils.showToast("暂未录入电话");
                    } else {
                        // Dashes are stripped before dialing, so a stored "010-1234" is passed on
                        // as "0101234".
                        phone = phone.replace("-", "");
                        CommonUtils.beginClickCallPhone(getActivity(), phone, false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume defers the redraw by 1000 ms on the App handler, and isFirst is cleared
        // inside that runnable. Later resumes redraw at once.
        if (isFirst) {
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSomeUserMeans(); // 设置用户相关的信息
                    isFirst = false;
                }
            }, 1000);
        } else {
            setSomeUserMeans(); // 设置用户相关的信息
        }
    }

    // 设置用户相关的信息
    private void setSomeUserMeans() {
        judgeIsLogin();
        // A logged-in user gets a fetch whose callback fills every label from the values stored in
        // SharePreHelper. A logged-out user gets fixed placeholders straight away.
        if (isLogin) {
            // 获取用户信息
            CommonUtils.initGetUesrMeans(false, new CommonUtils.OnReceiveUserMeanListener() {
                @Override
                public void onFestch() {
                    me_userName.setText(SharePreHelper.getUserName());
                    SimpGlideUtils.loadIconImage(getActivity(), SharePreHelper.getUserIcon(), me_userIcon);
                    tv_all_content.setText(SharePreHelper.getOrderAll());
                    tv_fu_content.setText(SharePreHelper.getFuAll());
                    tv_fahuo_content.setText(SharePreHelper.getFaAll());
                    tv_shou_content.setText(SharePreHelper.getShouAll());
                    tv_pingjia_content.setText(SharePreHelper.getPingAll());
                }
            });
        } else {
            // Logged out, the name reads as a login prompt, the icon falls back to the bundled
            // moren_laotou image, and all five counts show "0".
            me_userName.setText("请点击登录");
            me_userIcon.setImageResource(R.mipmap.moren_laotou);
            tv_all_content.setText("0");
            tv_fu_content.setText("0");
            tv_fahuo_content.setText("0");
            tv_shou_content.setText("0");
            tv_pingjia_content.setText("0");
        }
    }

    // 点击监听
    private void bindAllListener() {
        me_allOrders.setOnClickListener(mAllListener);
        me_ll_submit.setOnClickListener(mAllListener);
        iv_set.setOnClickListener(mAllListener);
        rl_about.setOnClickListener(mAllListener);
        collection.setOnClickListener(mAllListener);
        rl_dizhi.setOnClickListener(mAllListener);
        rl_advice.setOnClickListener(mAllListener);
        rl_hongbao.setOnClickListener(mAllListener);
        rl_kefu.setOnClickListener(mAllListener);
        // Each child of ll_part_order is cast to LinearLayout, so every child must be one or the
        // cast throws. Their ids ll_one to ll_five are matched in AllListener.
        int len = ll_part_order.getChildCount();
        for (int i = 0; i < len; i++) {
            LinearLayout ll = (LinearLayout) ll_part_order.getChildAt(i);
            ll.setOnClickListener(mAllListener);
        }

        // 下拉更新页面
        pull_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                judgeIsLogin();
                if (isLogin) {
                    // 下拉刷新获取用户信息
                    CommonUtils.initGetUesrMeans(false, new CommonUtils.OnReceiveUserMeanListener() {
                        @Override
                        public void onFestch() {
                            setSomeUserMeans(); // 设置用户相关的信息
                            pull_scrollView.onRefreshComplete();
                        }
                    });
                } else {
                    // With no fetch to wait for, the refresh indicator is closed after 200 ms.
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pull_scrollView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });
    }

    // 判断用户是否已经登录
    private void judgeIsLogin() {
        isLogin = CommonUtils.judgeIsLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // All branches below are skipped when data is null, so a
            // result must carry an Intent even if it adds no extras.
            if (107 == requestCode && Activity.RESULT_OK == resultCode) {
                // Code 107 is used by every LoginActivity launch, so a successful login redraws
                // the whole panel.
                setSomeUserMeans();
            }
            if (108 == requestCode && Activity.RESULT_OK == resultCode) {
                // SetActivity results (code 108) refresh only the cached isLogin flag. No labels
                // are redrawn in this branch.
                judgeIsLogin();
            }
            if (20 == requestCode && Activity.RESULT_OK == resultCode) {
                boolean changeIsSuccess = data.getBooleanExtra("changeIsSuccess", false);
                boolean isChangeName = data.getBooleanExtra("changeName", false);
                // Both extras default to false, so an EditMeActivity result carrying neither flag
                // returns early without a redraw. If either flag is true, the panel is redrawn.
                if (!changeIsSuccess && !isChangeName)
                    return;

                setSomeUserMeans();
            }
            if (6000 == requestCode && Activity.RESULT_OK == resultCode) {
                // MyAllCash (code 6000) reports back by calling change(0) on the listener set
                // through setOnQuanListener.
                mListener.change(0);
            }
        }
    }

    // 内部点击监听类
    class AllListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every case except iv_set, rl_kefu and rl_about is gated on login. When not logged
            // in, they open LoginActivity with request code 107 so the result redraws the panel.
            switch (v.getId()) {
                case R.id.iv_set: {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    startActivityForResult(intent, 108);
                    break;
                }
                case R.id.me_ll_submit: {
                    // This case asks CommonUtils for the login state at click time instead of
                    // reading the cached isLogin. A logged-in user goes to EditMeActivity under
                    // code 20.
                    if (!CommonUtils.judgeIsLogin()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), EditMeActivity.class);
                        startActivityForResult(intent, 20);
                    }

                    break;
                }
                case R.id.me_allOrders: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                        // The all-orders row opens MyOrdersActivity at cupositon 0, the same as
                        // ll_one.
                        intent.putExtra("cupositon", 0);
                        startActivity(intent);
                    }
                    break;
                }
                // ll_one to ll_five pass cupositon 0 to 4 in order, so ll_three opens
                // MyOrdersActivity with cupositon 2.
                case R.id.ll_one: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                        intent.putExtra("cupositon", 0);
                        startActivity(intent);
                    }

                    break;
                }
                case R.id.ll_two: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                        intent.putExtra("cupositon", 1);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.ll_three: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                        intent.putExtra("cupositon", 2);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.ll_four: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                        intent.putExtra("cupositon", 3);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.ll_five: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                        intent.putExtra("cupositon", 4);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.rl_hongbao: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), MyAllCash.class);
                        // Launched for a result under 6000 so that onActivityResult can notify
                        // mListener when it closes with RESULT_OK.
                        startActivityForResult(intent, 6000);
                    }
                    break;
                }
                case R.id.rl_dizhi: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), AddressActivity.class);
                        // AddressActivity receives "main" under the extra key "positionsa".
                        intent.putExtra("positionsa", "main");
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.rl_guanzhu: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        startActivity(new Intent(getActivity(), CollectionActivity.class));
                    }
                    break;
                }
                case R.id.rl_kefu: {
                    // Only shows the prebuilt dialog. The phone is read and dialed in its click
                    // handler, not here.
                    mAlertView.show();
                    break;
                }
                // Opens without any login check and passes the page title "关于我们" as the "title"
                // extra.
                case R.id.rl_about: {
                    Intent intent = new Intent(getActivity(), WebSiteActivity.class);
                    intent.putExtra("title", "关于我们");
                    startActivity(intent);
                    break;
                }
                case R.id.rl_advice: {
                    if (!isLogin) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 107);
                    } else {
                        Intent intent = new Intent(getActivity(), AdviceFeedBackActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the listener used by the code 6000 branch of onActivityResult. If this is never
     * called, mListener stays null.
     */
    public void setOnQuanListener(OnQuanListener onQuanListener){
        mListener = onQuanListener;
    }

}
