/*
 * Shows one tab of a user's order list. The "current" argument picks the tab, and values 0 to 4
 * map to the request codes 0, 10, 20, 21 and 22 on Urls.GETORDER. Every tab pages its rows into
 * one shared list behind its own adapter, and all loaders share page, total_page and isRefresh:
 * pull-down or the reload view starts again at page 1 and replaces the list, while pull-up appends
 * the next page. In tab 1, checked rows are summed into a merged payment; two popups turn it into
 * a mode, and initPay posts it to Urls.PAY and passes the reply to Alipay or WeChat, or reloads
 * the list after a balance payment. A rating popup posts star scores and reloads the tab it was
 * opened from.
 */
package com.meldarel.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.DeliveryAdapter;
import com.meldarel.adapter.EvaluateAdapter;
import com.meldarel.adapter.OrderAllAdapter;
import com.meldarel.adapter.PayMentAdapter;
import com.meldarel.adapter.ReceiptAdapter;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.listener.OnPostSuccessListener;
import com.meldarel.pay.Pay;
import com.meldarel.utils.AmountUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PayPop;
import com.meldarel.utils.PaySecondPop;
import com.meldarel.utils.PreferencesHelper;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.utils.VolleyHttpUtils;
import com.meldarel.view.EvaluatePop;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * The inflated root; initFindView looks its views up here rather than in the view it is given.
     */
    private View mView;
    private PullToRefreshListView orderList;// 下拉控件
    private RelativeLayout rl1;// 重新加载
    private RelativeLayout noOrderRl;// 没有订单
    /**
     * The single list shared by all loaders and by whichever adapter addAllAdapter builds.
     * initFindView swaps in a new list, so an adapter must be built after that call or it would
     * keep showing the old one.
     */
    private ArrayList<MyOrderStoreBean> datas = new ArrayList<MyOrderStoreBean>();
    /**
     * Tab index from the "current" argument. It selects the adapter in addAllAdapter and the
     * loader in getData and in the reload handler; values outside 0 to 4 get neither.
     */
    private int type = 0;
    private DeliveryAdapter deliveryAdapter;
    private ReceiptAdapter receiptAdapter;
    private LinearLayout mergePayLl;
    private TextView mergePayTv;
    private OrderAllAdapter allAdapter;
    private EvaluateAdapter evaluateAdapter;
    private PayMentAdapter payMentAdapter;
    /**
     * Sum in 分 of orders_count over the checked rows of tab 1, recomputed from zero on each check
     * change and sent as total_money.
     */
    private int mergePrice;// 拼单总价
    /**
     * Account balance in 分, compared directly with mergePrice; initBalance loads it with the
     * unpaid list. It starts from the stored value, which the order adapters read through a new
     * instance.
     */
    public int balance = PreferencesHelper.getInt("balance");// 余额
    private PayPop payPop;// 支付方式弹框
    private PaySecondPop payFristPop;// 支付弹框
    private String oid = "";
    private String PayStyle = "";// 支付名称
    /**
     * Payment mode sent as "mode". While it is empty, initPay only asks the user to choose, so
     * every path that reaches a payment must first set WX, ALIPAY or BALANCE here.
     */
    private String MODE = "";//支付方式
    private String WX = "weixin";
    private String ALIPAY = "alipay";
    private String BALANCE = "balance";
    /**
     * When true, the next successful response replaces datas; when false, it is appended, which
     * only a pull-up load uses.
     */
    private boolean isRefresh = false;
    /**
     * 1-based page that is sent with every list request; total_page is the last page the server
     * reported and caps pull-up loading.
     */
    private int page = 1;
    private int total_page = 1;
    /**
     * The "curr" argument. Only the fragment whose type equals it loads in achieveProgress; the
     * others load from setUserVisibleHint.
     */
    private int mTypes = 0;
    /**
     * pay_sn of the last checked row in tab 1, sent with the merged payment; initPay refuses to
     * pay while it is empty.
     */
    private String pay_sn;
    /**
     * mergeIdsText without its trailing comma, e.g. "7,9," gives "7,9", sent as order_id.
     */
    private String mergeId;
    private String mergeIdsText;
    /**
     * True from achieveProgress until any loader gets a successful response; while true,
     * setUserVisibleHint may still trigger the first load.
     */
    private boolean isFirst;
    private EvaluatePop mPop;
    private String mProduct_id;
    /**
     * Chooses which list a successful rating reloads: 0 reloads tab 0 and 1 reloads tab 4.
     */
    private int mEvaType = 0;// 0为全部，1为待评价

    /**
     * Resets paging to page 1, reads the arguments, attaches the listeners and builds the adapter,
     * then loads at once only for the initial tab. initTypes must run before addAllAdapter and
     * getData, because both switch on type.
     */
    @Override
    protected void achieveProgress() {
        RefreshUtils.setPullOptions(orderList, true);
        page = 1;
        total_page = 1;
        isFirst = true;
        initTypes();
        setListener();
        addAllAdapter();
        // Fragments for other tabs keep isFirst true and wait for setUserVisibleHint.
        if (mTypes == type) {
            getData();
        }
    }

    /**
     * Builds the adapter for the current tab over datas and, for tabs 0, 1, 3 and 4, registers
     * callbacks that reset to page 1 with isRefresh so the reload replaces stale rows. Tab 2 gets
     * no callback.
     */
    private void addAllAdapter() {
        switch (type) {
            case 0:
                allAdapter = new OrderAllAdapter(datas, getActivity());
                orderList.setAdapter(allAdapter);
                allAdapter.setOnPaySuccessListener(new OrderAllAdapter.OnPaySucessListener() {// 支付成功后刷新列表

                    @Override
                    public void onPaySucess(String message) {
                        // A pay callback reloads tab 0 only when its message is "all"; any other
                        // message leaves the list as it is.
                        if ("all".equals(message)) {
                            page = 1;
                            isRefresh = true;
                            initAllNetwork();
                        }
                    }

                    @Override
                    public void onSureGetSucess() {
                        page = 1;
                        isRefresh = true;
                        initAllNetwork();
                    }

                    @Override
                    public void onEvaSucess(String id) {// 评价上传商品id
                        mProduct_id = id;
                        // 评价状态为0，全部
                        mEvaType = 0;
                        // Tab 0 builds the rating popup the first time a row asks for it and
                        // reuses it after that.
                        if (mPop == null) {
                            initEvaPop();
                        }
                        mPop.show();
                    }
                });
                break;
            case 1:
                payMentAdapter = new PayMentAdapter(datas, getActivity()); // 获取订单数据
                orderList.setAdapter(payMentAdapter);
                payMentAdapter.setOnPaySuccessListener(new PayMentAdapter.OnPaySucessListener() {// 支付成功后刷新列表

                    @Override
                    public void onPaySucess(String message) {
                        page = 1;
                        isRefresh = true;
                        initPayMentNetwork();
                    }
                });

                break;
            case 2:
                deliveryAdapter = new DeliveryAdapter(datas, getActivity());// 获取订单数据
                orderList.setAdapter(deliveryAdapter);
                break;
            case 3:
                receiptAdapter = new ReceiptAdapter(datas, getActivity()); // 获取订单数据
                orderList.setAdapter(receiptAdapter);
                receiptAdapter.setOnGetSuccessListener(new ReceiptAdapter.OnGetSucessListener() {// 确认收货成功后刷新列表

                    @Override
                    public void onSureGetSucess() {
                        page = 1;
                        isRefresh = true;
                        initReceiptNetwork();
                    }
                });
                break;
            case 4:
                // In tab 4 the popup is not built here; getData builds it before the first load,
                // so it exists before any row can be tapped.
                evaluateAdapter = new EvaluateAdapter(datas, getActivity());
                orderList.setAdapter(evaluateAdapter);
                evaluateAdapter.setOnEvaSuccessListener(new EvaluateAdapter.OnEvaSucessListener() {// 获取商品id
                    // 弹出评价框
                    @Override
                    public void onEvaSucess(String id) {
                        // 待评价
                        mEvaType = 1;
                        mProduct_id = id;
                        mPop.show();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Builds the rating popup and its upload handler. Each star count stays at -1 until it is
     * chosen, and the checks run in order: product id, service, arrival speed, satisfaction. The
     * first missing one is shown as a toast and nothing is sent.
     */
    private void initEvaPop() {
        mPop = new EvaluatePop(getActivity());
        mPop.btn_evaluate_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mProduct_id)) {
                    ToastUtils.showToast(getActivity(), "评价号为空");
                } else {
                    if (-1 == mPop.serviceStartNum) {
                        ToastUtils.showToast(getActivity(), "请评价服务态度");
                    } else if (-1 == mPop.daohuoStartNum) {
                        ToastUtils.showToast(getActivity(), "请评价到货速度");
                    } else if (-1 == mPop.manyiStartNum) {
                        ToastUtils.showToast(getActivity(), "请评价商品满意度");
                    } else {
                        showProgressDialog("");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("product_id", mProduct_id);
                        // Star indexes start at 0, so they are sent plus one; an index of 4 goes
                        // out as score "5". Service goes in score_1, satisfaction in score_2 and
                        // arrival speed in score_3.
                        params.put("score_1", "" + (mPop.serviceStartNum + 1));
                        params.put("type", "3");
                        params.put("score_3", "" + (mPop.daohuoStartNum + 1));
                        params.put("score_2", "" + (mPop.manyiStartNum + 1));
                        params.put("content", "" + mPop.et_advice.getText().toString());
                        HttpHelper.post(Urls.EVALUATE, params, new OkHttpClientManager.OnResultListener() {

                            @Override
                            public void onSuccess(String result) {
                                // The reply body is not read: any call that reaches onSuccess
                                // shows success, closes the popup and reloads page 1 of the tab
                                // that opened it.
                                ToastUtils.showToast("评价成功");
                                dismissProgressDialog();
                                mPop.dismiss();
                                page = 1;
                                isRefresh = true;
                                if (mEvaType == 1) {
                                    initEvaluateNetwork();// 刷新列表
                                } else if (mEvaType == 0) {
                                    initAllNetwork();// 刷新列表

                                }

                            }

                            @Override
                            public void onFailure(Exception e) {
                                dismissProgressDialog();
                                ToastUtils.showToast("失败");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Arguments must be set. Bundle.getInt returns 0 for a missing key, so a fragment with neither
     * key shows tab 0 and counts as the initial tab.
     */
    private void initTypes() {
        Bundle bundle = getArguments();
        type = bundle.getInt("current");
        mTypes = bundle.getInt("curr");
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_layout, null);
        return mView;
    }

    @Override
    public void initFindView(View view) {
        // Makes the first load replace the list instead of appending to it.
        isRefresh = true;
        orderList = (PullToRefreshListView) mView.findViewById(R.id.orderList);
        rl1 = (RelativeLayout) mView.findViewById(R.id.rl1);
        noOrderRl = (RelativeLayout) mView.findViewById(R.id.no_order_rl);
        mergePayLl = (LinearLayout) mView.findViewById(R.id.mergePay_ll);
        mergePayTv = (TextView) mView.findViewById(R.id.mergePay_tv);
        datas = new ArrayList<MyOrderStoreBean>();
    }

    /**
     * Starts the loader for the current tab, using whatever page and isRefresh the caller set. For
     * tab 4 it also rebuilds the rating popup first, so each pull-down there creates a new popup.
     */
    protected void getData() {
        switch (type) {
            case 0:
                initAllNetwork();
                break;
            case 1:
                initPayMentNetwork();
                break;
            case 2:
                initDeliveryNetwork();
                break;
            case 3:
                initReceiptNetwork();
                break;
            case 4:
                // 初始化评价弹框
                initEvaPop();
                initEvaluateNetwork();
                break;

            default:
                break;
        }
    }

    /**
     * Loads the tab of a fragment that was not the initial one. It ignores isVisibleToUser, so
     * each hint call loads again while isFirst is true. Before achieveProgress, isFirst is still
     * false and nothing is loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mTypes != type) {
            if (isFirst) {
                getData();
            }
        }
    }

    /**
     * Fetches the balance in the background, alongside the unpaid list. Until it returns, and
     * after any failure or a code other than 200, balance keeps its earlier value. A success also
     * writes the value to preferences.
     */
    private void initBalance() {
        HashMap<String, String> useMap = new HashMap<>();
        String useId = "1";// 用户id
        useMap.put("id", useId);
        HttpHelper.get(Urls.MY_MONEY, useMap, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject array = jsonObject.getJSONObject("data");
                        balance = array.getInt("balance");
                        PreferencesHelper.putInt("balance", balance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Pull events go to onRefresh. The reload view restarts the current tab at page 1 with
     * isRefresh set; unlike getData, it does not rebuild the rating popup for tab 4.
     */
    protected void setListener() {
        orderList.setOnRefreshListener(this);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                page = 1;
                switch (type) {
                    case 0:
                        initAllNetwork();
                        break;
                    case 1:
                        initPayMentNetwork();
                        break;
                    case 2:
                        initDeliveryNetwork();
                        break;
                    case 3:
                        initReceiptNetwork();
                        break;
                    case 4:
                        initEvaluateNetwork();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Shows the list or the empty-order view, never both, depending on whether datas holds any
     * rows after a load.
     */
    private void hasOrder(boolean has) {
        if (has) {
            orderList.setVisibility(View.VISIBLE);
            noOrderRl.setVisibility(View.GONE);
        } else {
            orderList.setVisibility(View.GONE);
            noOrderRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全部--------------------------------------------------
     */
    private void initAllNetwork() {
        // Tab 0 loader, request type "0". The new page is parsed into a separate list before datas
        // is touched, so a parse error partway through leaves the rows on screen unchanged.
        showProgressDialog("加载中");
        HashMap<String, String> allMap = new HashMap<String, String>();
        allMap.put("type", "0");
        allMap.put("page", page + "");
        VolleyHttpUtils.httpHGet(Urls.GETORDER, allMap, new OnPostSuccessListener() {

            @Override
            public void success(String result) {
                isFirst = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 200 updates the list, the empty state and the refresh header.
                    // httpHGet hands other codes and unreadable bodies to onFailure; a reply that
                    // lacks data or items closes the progress dialog and header in the catch.
                    if (code == 200) {
                        JSONObject dataJs = jsonObject.getJSONObject("data");
                        JSONArray itemsJs = dataJs.getJSONArray("items");
                        // optInt gives 0 when pageCount is absent, which makes onRefresh stop any
                        // further pull-up loading.
                        total_page = dataJs.optJSONObject("_meta").optInt("pageCount");
                        List<MyOrderStoreBean> needData = new ArrayList<MyOrderStoreBean>();
                        for (int i = 0; i < itemsJs.length(); i++) {
                            JSONObject object = itemsJs.getJSONObject(i);
                            MyOrderStoreBean bean = new MyOrderStoreBean();
                            bean.parse(object);
                            needData.add(bean);
                        }
                        // A pull-up keeps the rows already shown and adds the new page after them.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(needData);
                        allAdapter.notifyDataSetChanged();

                        if (datas.size() == 0) {
                            hasOrder(false);
                        } else {
                            hasOrder(true);
                        }

                        dismissProgressDialog();
                        orderList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    orderList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                // The pull header is closed 200 ms later on the app handler instead of at once.
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderList.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * 待付款--------------------------------------
     */
    private void initPayMentNetwork() {
        // Tab 1 loader, request type "10". Besides the list, it rebuilds the check listener and
        // the merge-bar click handler on each successful load.
        showProgressDialog("加载中");
        // The balance that a merged payment may use is fetched with each load of this list.
        initBalance();
        HashMap<String, String> allMap = new HashMap<String, String>();
        allMap.put("type", "10");
        allMap.put("page", page + "");
        VolleyHttpUtils.httpHGet(Urls.GETORDER, allMap, new OnPostSuccessListener() {

            @Override
            public void success(String result) {
                isFirst = false;
                LogUtils.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataJs = jsonObject.getJSONObject("data");
                        JSONArray itemsJs = dataJs.getJSONArray("items");
                        total_page = dataJs.optJSONObject("_meta").optInt("pageCount");
                        List<MyOrderStoreBean> needData = new ArrayList<MyOrderStoreBean>();
                        for (int i = 0; i < itemsJs.length(); i++) {
                            JSONObject object = itemsJs.getJSONObject(i);
                            MyOrderStoreBean bean = new MyOrderStoreBean();
                            bean.parse(object);
                            needData.add(bean);
                        }
                        // Reloaded rows come unchecked, so the merge bar and its ids go with the
                        // old ones.
                        if (isRefresh) {
                            datas.clear();
                            mergeIdsText = "";
                            mergePayLl.setVisibility(View.GONE);
                        }
                        datas.addAll(needData);
                        payMentAdapter.notifyDataSetChanged();

                        if (datas.size() == 0) {
                            hasOrder(false);
                        } else {
                            hasOrder(true);
                            // 是否拼单
                            payMentAdapter.setListener(new PayMentAdapter.CcListener() {// isChecked的监听，是否是拼单。
                                @Override
                                public void OnListener(int chet, int position, String orderMoney, String id, String pay_sn) {
                                    if (chet == 1) {
                                        datas.get(position).isCheck = true;
                                    }
                                    if (chet == 0) {
                                        datas.get(position).isCheck = false;
                                    }

                                    boolean isM = false;
                                    mergePrice = 0;
                                    mergeIdsText = "";
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (datas.get(i).isCheck) {
                                            isM = true;
                                            mergePrice += Integer.parseInt(datas.get(i).orders_count);
                                            mergeIdsText += datas.get(i).id + ",";
                                            // pay_sn is that of the last checked row, so an
                                            // unchecked row's never goes out. A single pay_sn goes
                                            // with all merged order ids.
                                            MyOrderFragment.this.pay_sn = datas.get(i).pay_sn;
                                            LogUtils.e(MyOrderFragment.this.pay_sn + "//" + mergeIdsText);
                                        }
                                    }
                                    // The merge bar is shown while at least one row is checked.
                                    if (isM) {
                                        mergePayLl.setVisibility(View.VISIBLE);
                                    } else {
                                        mergePayLl.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        // A click does nothing unless mergeIdsText ends with a comma, that is,
                        // unless at least one row is checked. In that case it trims the comma into
                        // mergeId and opens the payment popup.
                        mergePayTv.setOnClickListener(new View.OnClickListener() {// 提交订单
                            @Override
                            public void onClick(View view) {
                                try {
                                    AmountUtils.changeF2Y("" + mergePrice);// 分转元
                                    if (mergeIdsText.endsWith(",")) {
                                        mergeId = mergeIdsText.substring(0, mergeIdsText.length() - 1);
                                        initPop();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dismissProgressDialog();
                        orderList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    orderList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderList.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * Builds a new payment popup on each call and clears MODE, so a mode chosen in an earlier
     * popup never carries over. It shows the amount in 元 and sets the payment-method label from a
     * comparison of mergePrice with balance.
     */
    private void initPop() {
        payFristPop = new PaySecondPop(getActivity(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        payFristPop.show();
        MODE = "";
        payFristPop.outTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payFristPop.dismiss();
            }
        });

        payFristPop.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payFristPop.dismiss();
            }
        });
        try {
            String price = AmountUtils.changeF2Y("" + mergePrice);// 分转元
            // 余额
            AmountUtils.changeF2Y("" + balance);// 分转元

            // If the converted amount contains a dot it is shown as is, e.g. "17.5" becomes
            // "17.5元"; without a dot ".00" is added, so "17" becomes "17.00元".
            if (price.contains(".")) {
                String[] priCeArr = price.split("\\.");
                payFristPop.howMuchTv.setText(priCeArr[0] + "." + priCeArr[1] + "元");
            } else {
                payFristPop.howMuchTv.setText(price + ".00元");
            }

            // Both values are in 分. With 1750 owed and 1200 in balance, the label asks for a
            // method. When the balance covers the amount, the label reads balance payment but MODE
            // stays empty, so submitting still asks for a method until one is picked.
            if (mergePrice > balance) {
                PayStyle = "请选择支付方式";
                payFristPop.payStyleTv.setText(PayStyle);
            } else {
                PayStyle = "余额支付";
                MODE = "";
                payFristPop.payStyleTv.setText(PayStyle);
            }

            payFristPop.payStyleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initStylePop();
                }
            });
            payFristPop.submitNextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPay();
                }
            });

            // Tapping a method's text checks its box; the box listeners below then set MODE and
            // the label.
            payFristPop.tv_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payFristPop.cb_weixin.setChecked(true);
                }
            });
            payFristPop.tv_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payFristPop.cb_zhifubao.setChecked(true);
                }
            });

            // 微信支付方式选中
            payFristPop.cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The other box is unchecked first because its listener clears MODE; setting
                    // MODE afterwards keeps WX. In the other order the mode would be wiped right
                    // after it was chosen.
                    if (isChecked) {
                        payFristPop.cb_zhifubao.setChecked(false);
                        MODE = WX;
                        PayStyle = "微信支付";
                        payFristPop.payStyleTv.setText(PayStyle);
                    } else {
                        MODE = "";
                    }
                }
            });
            // 支付宝支付方式选中
            payFristPop.cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        payFristPop.cb_weixin.setChecked(false);
                        MODE = ALIPAY;
                        PayStyle = "支付宝支付";
                        payFristPop.payStyleTv.setText(PayStyle);
                    } else {
                        MODE = "";
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请选择支付方式弹框----------------------------------------
     */
    private void initStylePop() {
        // Opens the method list over the payment popup, whose label it updates, so it is only
        // reached from payFristPop's label click. The balance appears in both branches, split into
        // a whole part and a fraction, e.g. "12.5" as "12." and "5", or "12" as "12." and "00".
        payPop = new PayPop(getActivity());
        payPop.show();
        // 余额支付判断
        if (mergePrice > balance) {
            payPop.balanceTv1.setTextColor(Color.rgb(182, 182, 182));
            payPop.balanceTv2.setTextColor(Color.rgb(182, 182, 182));
            payPop.balanceLl.setClickable(false);
            payPop.nobalanceTv.setVisibility(View.VISIBLE);
            try {
                String yue = AmountUtils.changeF2Y("" + balance); // 分转元
                if (yue.contains(".")) {
                    payPop.balanceOneTv.setText(yue.split("\\.")[0] + ".");
                    payPop.balanceTwoTv.setText(yue.split("\\.")[1]);
                } else {
                    payPop.balanceOneTv.setText(yue + ".");
                    payPop.balanceTwoTv.setText("00");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String yue = AmountUtils.changeF2Y("" + balance); // 分转元
                if (yue.contains(".")) {
                    payPop.balanceOneTv.setText(yue.split("\\.")[0] + ".");
                    payPop.balanceTwoTv.setText(yue.split("\\.")[1]);
                } else {
                    payPop.balanceOneTv.setText(yue + ".");
                    payPop.balanceTwoTv.setText("00");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            payPop.balanceLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payPop.balanceChoiceIv.setVisibility(View.VISIBLE);
                    payPop.alipayChoiceIv.setVisibility(View.GONE);
                    payPop.wxChoiceIv.setVisibility(View.GONE);
                    MODE = BALANCE;
                    PayStyle = "余额支付";
                    payFristPop.payStyleTv.setText(PayStyle);
                    payPop.dismiss();
                }
            });
        }
        // The Alipay and WeChat rows are selectable whatever the balance; each one marks itself,
        // clears the other marks, sets MODE and the label, and closes the list.
        payPop.alipayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payPop.alipayChoiceIv.setVisibility(View.VISIBLE);
                payPop.balanceChoiceIv.setVisibility(View.GONE);
                payPop.wxChoiceIv.setVisibility(View.GONE);
                MODE = ALIPAY;
                PayStyle = "支付宝支付";
                payFristPop.payStyleTv.setText(PayStyle);
                payPop.dismiss();
            }
        });
        payPop.wxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payPop.wxChoiceIv.setVisibility(View.VISIBLE);
                payPop.balanceChoiceIv.setVisibility(View.GONE);
                payPop.alipayChoiceIv.setVisibility(View.GONE);
                MODE = WX;
                PayStyle = "微信支付";
                payFristPop.payStyleTv.setText(PayStyle);
                payPop.dismiss();
            }
        });
    }

    /**
     * 支付------------------------------------------------
     */
    private void initPay() {
        // Needs a chosen MODE and a pay_sn from a checked row; without pay_sn it shows a toast and
        // sends nothing. It posts pay_sn, the merged order ids, the mode and the total in 分 to
        // Urls.PAY, then acts on the reply by payment type.
        if (StringUtils.isEmpty(MODE)) {
            ToastUtils.showToast("请选择支付方式");
        } else {
            HashMap<String, String> payMap = new HashMap<String, String>();
            if (!StringUtils.isEmpty(pay_sn)) {
                payMap.put("pay_sn", pay_sn);
                if (!StringUtils.isEmpty("" + mergeId)) {
                    payMap.put("order_id", mergeId);
                }
                if (!StringUtils.isEmpty(MODE)) {
                    payMap.put("mode", MODE);
                }
                if (!StringUtils.isEmpty("" + mergePrice)) {
                    payMap.put("total_money", "" + mergePrice);
                }
                LogUtils.e(mergeId + "///" + MODE + "///" + mergePrice + "///" + pay_sn);
                HttpHelper.post(Urls.PAY, payMap, new OkHttpClientManager.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {

                        isFirst = false;
                        LogUtils.e(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without "message" throws here, so no payment branch runs.
                            jsonObject.getString("message");

                            // The response is read according to the label text in PayStyle, not
                            // MODE. Alipay returns "data" as a string and WeChat as an object. A
                            // balance payment is done once the server accepts it.
                            if (PayStyle.equals("支付宝支付")) {
                                // For Alipay, "data" is a string that is passed straight to
                                // Pay.Alipay. A successful payment reloads the unpaid list from
                                // page 1; a failed one closes the payment popup.
                                String data = jsonObject.getString("data");
                                Pay.Alipay(getActivity(), data, new Pay.OnPayZhiBaoSuccessListener() {
                                    @Override
                                    public void onSuccessAlipay() {
                                        isRefresh = true;
                                        page = 1;
                                        initPayMentNetwork();
                                    }

                                    @Override
                                    public void onFaile() {
                                        if (payFristPop.isShowing() && payFristPop != null) {
                                            payFristPop.dismiss();
                                        }
                                    }
                                });
                            }
                            if (PayStyle.equals("微信支付")) {
                                // For WeChat, "data" is an object whose seven fields are passed to
                                // Pay.WxPayOrder; a missing field throws before that call. The
                                // payment popup is closed 1000 ms later if it is still showing.
                                JSONObject object = jsonObject.getJSONObject("data");
                                String wxAppid = object.getString("appid");
                                String wxNonceStr = object.getString("noncestr");
                                String wxPackage = object.getString("package");
                                String wxMchid = object.getString("partnerid");
                                String wxPrepayid = object.getString("prepayid");
                                String wxTimestamp = object.getString("timestamp");
                                String wxSign = object.getString("sign");
                                Pay.WxPayOrder(getActivity(), wxAppid, wxMchid, wxPrepayid, wxPackage, wxNonceStr, wxTimestamp, wxSign, dialog);
                                App.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (payFristPop.isShowing()) {
                                            payFristPop.dismiss();
                                        }
                                    }
                                }, 1000);
                            }
                            if (PayStyle.equals("余额支付")) {
                                // The popup closes and the unpaid list is reloaded from page 1,
                                // which drops the paid orders.
                                ToastUtils.showToast("支付成功");
                                payFristPop.dismiss();
                                isRefresh = true;
                                page = 1;
                                initPayMentNetwork();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            } else {
                Toast.makeText(getActivity(), "订单有误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 待收货-------------------------------------
     */
    private void initDeliveryNetwork() {
        // Tab 2 loader, request type "20". Its adapter has no callbacks, so this list is only
        // reloaded by pull events or the reload view.
        showProgressDialog("加载中");
        HashMap<String, String> allMap = new HashMap<String, String>();
        allMap.put("type", "20");
        allMap.put("page", page + "");
        VolleyHttpUtils.httpHGet(Urls.GETORDER, allMap, new OnPostSuccessListener() {

            @Override
            public void success(String result) {
                isFirst = false;
                LogUtils.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        List<MyOrderStoreBean> needData = new ArrayList<MyOrderStoreBean>();
                        JSONObject dataJs = jsonObject.getJSONObject("data");
                        JSONArray itemsJs = dataJs.getJSONArray("items");
                        total_page = dataJs.optJSONObject("_meta").optInt("pageCount");
                        for (int i = 0; i < itemsJs.length(); i++) {
                            JSONObject object = itemsJs.getJSONObject(i);
                            MyOrderStoreBean bean = new MyOrderStoreBean();
                            bean.parse(object);
                            needData.add(bean);
                        }
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(needData);
                        deliveryAdapter.notifyDataSetChanged();

                        if (datas.size() == 0) {
                            hasOrder(false);
                        } else {
                            hasOrder(true);
                        }

                        dismissProgressDialog();
                        orderList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    orderList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure() {// 失败的情况
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderList.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * 已收货--------------------------------------------------
     */
    private void initReceiptNetwork() {
        // Tab 3 loader, request type "21". The receipt callback in addAllAdapter calls it again
        // from page 1 after a receipt is confirmed.
        showProgressDialog("加载中");
        HashMap<String, String> allMap = new HashMap<String, String>();
        allMap.put("type", "21");
        allMap.put("page", page + "");
        VolleyHttpUtils.httpHGet(Urls.GETORDER, allMap, new OnPostSuccessListener() {

            @Override
            public void success(String result) {
                isFirst = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataJs = jsonObject.getJSONObject("data");
                        JSONArray itemsJs = dataJs.getJSONArray("items");
                        List<MyOrderStoreBean> needData = new ArrayList<MyOrderStoreBean>();
                        total_page = dataJs.optJSONObject("_meta").optInt("pageCount");
                        for (int i = 0; i < itemsJs.length(); i++) {
                            JSONObject object = itemsJs.getJSONObject(i);
                            MyOrderStoreBean bean = new MyOrderStoreBean();
                            bean.parse(object);
                            needData.add(bean);
                        }
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(needData);
                        receiptAdapter.notifyDataSetChanged();

                        if (datas.size() == 0) {
                            hasOrder(false);
                        } else {
                            hasOrder(true);
                        }

                        dismissProgressDialog();
                        orderList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    orderList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderList.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * 待评价---------------------------------------
     */
    private void initEvaluateNetwork() {
        // Tab 4 loader, request type "22", also called after a rating from this tab. The header is
        // closed before the progress dialog here; the other loaders do the reverse.
        showProgressDialog("加载中");
        HashMap<String, String> allMap = new HashMap<String, String>();
        allMap.put("type", "22");
        allMap.put("page", page + "");
        VolleyHttpUtils.httpHGet(Urls.GETORDER, allMap, new OnPostSuccessListener() {

            @Override
            public void success(String result) {
                isFirst = false;
                LogUtils.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataJs = jsonObject.getJSONObject("data");
                        JSONArray itemsJs = dataJs.getJSONArray("items");
                        total_page = dataJs.optJSONObject("_meta").optInt("pageCount");
                        List<MyOrderStoreBean> needData = new ArrayList<MyOrderStoreBean>();
                        for (int i = 0; i < itemsJs.length(); i++) {
                            JSONObject object = itemsJs.getJSONObject(i);
                            MyOrderStoreBean bean = new MyOrderStoreBean();
                            bean.parse(object);
                            needData.add(bean);
                        }
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(needData);
                        evaluateAdapter.notifyDataSetChanged();

                        if (datas.size() == 0) {
                            hasOrder(false);
                        } else {
                            hasOrder(true);
                        }

                        orderList.onRefreshComplete();
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    orderList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure() {// 失败的情况
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderList.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * The header restarts at page 1 and replaces the rows. The footer asks for the next page but
     * rolls back when it would pass total_page: with total_page 3 and page 3, page becomes 4,
     * which is more than 3, so a toast shows, page returns to 3 and the footer closes after 200
     * ms.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> listView) {
        if (orderList.isShownHeader()) {
            isRefresh = true;
            page = 1;
            getData();
        } else if (orderList.isShownFooter()) {
            isRefresh = false;
            page++;
            if (total_page < page) {
                ToastUtils.showToast("没有更多数据了哦");
                page--;// 没有更多数据，回退一页
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderList.onRefreshComplete();
                    }
                }, 200);
            } else {
                getData();
            }
        }

    }
}
