/*
 * Shows one order fetched by the "id" intent extra: address, shop, goods rows, price breakdown,
 * timestamps and a status-driven action button. getData fills the views and sets shared state
 * (orderPrice, paySn, mOrderId, mStoreId) and builds the evaluation popup, so every action below
 * needs a successful load first. For an unpaid order the button opens pay(), whose sheet may open
 * initStylePop to choose a method. Both write MODE and PayStyle, which initPay then reads to post
 * the payment and route the response. Confirming receipt and submitting an evaluation each send
 * one request and close the screen after switching MyOrdersActivity's current tab.
 */
package com.meldarel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.OrderGoodDetailAdapter;
import com.meldarel.base.BaseActivityInAs;
import com.meldarel.bean.OrderDetailGoodBean;
import com.meldarel.fragments.MyOrderFragment;
import com.meldarel.pay.Pay;
import com.meldarel.utils.AmountUtils;
import com.meldarel.utils.GlideUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PayPop;
import com.meldarel.utils.PaySecondPop;
import com.meldarel.utils.PreferencesHelper;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.EvaluatePop;
import com.meldarel.view.NoScrollListView;
import com.meldarel.view.PublicTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 订单详情
 */
public class OrderGoodDetailActivity extends BaseActivityInAs implements View.OnClickListener {

    /**
     * Header bar; findView sets its title text and makes its left image close the screen.
     */
    private PublicTitleView gdTitle;
    private TextView stateTv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView addressTv;
    private NoScrollListView orderList;
    private TextView goodTotalPriceOneTv;
    private TextView goodTotalPriceTwoTv;
    private TextView freightOneTv;
    private TextView freightTwoTv;
    private TextView orderPriceOneTv;
    private TextView orderPriceTwoTv;
    private TextView payMoneyOneTv;
    private TextView payMoneyTwoTv;
    private TextView orderIdTv;
    private TextView createTimeTv;
    private TextView payTimeTv;
    private TextView deliveryTv;
    private TextView confirmReceiptTv;
    private TextView insuranceOneTv;
    private TextView insuranceTwoTv;
    /**
     * Method-choice sheet, created anew on each initStylePop call and opened from the payment
     * sheet's method label.
     */
    private PayPop payPop;
    /**
     * Payment sheet created by pay(); initStylePop and initPay also update or dismiss it, so they
     * only run after pay() has shown it.
     */
    private PaySecondPop paySecondPop;
    /**
     * Rows shown by the goods list; its item click listener reads goods_id and store_id from this
     * list by position.
     */
    private ArrayList<OrderDetailGoodBean> BeanList = new ArrayList<>();
    private OrderGoodDetailAdapter adapter;
    private MyOrderFragment fragment;
    private TextView shopName;
    private ImageView shopImg;
    private TextView completeTv;
    /**
     * Balance read from preferences in getData and compared with orderPrice as a long, so both
     * must use the same unit.
     */
    private int balance;
    /**
     * Order id from the launching intent; used in the detail request path and sent as order_id
     * when paying.
     */
    private String id;
    /**
     * Chosen payment mode: WX, ALIPAY, BALANCE, or "" for none; initPay refuses to submit while it
     * is empty.
     */
    private String MODE = "";
    /**
     * pay_sn from the loaded order; initPay only posts a payment when it is non-empty.
     */
    private String paySn;
    /**
     * Amount string from orders_count, replaced in getData by the rounded sum with freight when
     * freight is above zero; pay() and initStylePop parse it with Long.parseLong, so it must hold
     * digits only.
     */
    private String orderPrice;
    /**
     * Label shown on the payment sheet; initPay picks the response handling by comparing it with
     * the three method labels, so it must change together with MODE.
     */
    private String PayStyle = "";
    private AlertView mMAlertView;
    private String WX = "weixin";
    private String ALIPAY = "alipay";
    private String BALANCE = "balance";
    /**
     * Order id from the response body, used for the evaluation and confirm-receipt requests; it is
     * a separate value from the intent's id.
     */
    private String mOrderId;
    /**
     * Evaluation popup built in getData after the order loads; the "去评价" button shows it.
     */
    private EvaluatePop mPop;
    /**
     * Store id from the loaded order; onClick only opens the store page when it is non-empty.
     */
    private String mStoreId;
    private LinearLayout ll_store;

    @Override
    protected Context getActivityContext() {
        // Lets the shared base class and this class's helpers get the activity as their Context.
        return this;
    }

    @Override
    public int bindLayout() {
        // Layout inflated by the base class; every id looked up in findView must exist in it.
        return R.layout.activity_order_good_detail;
    }

    @Override
    protected void findView() {

        // Binds each view once; getData and the click handlers assume these fields are already set
        // when the response arrives.
        gdTitle = (PublicTitleView) findViewById(R.id.gd_title);
        stateTv = (TextView) findViewById(R.id.state_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        orderList = (NoScrollListView) findViewById(R.id.order_list);
        goodTotalPriceOneTv = (TextView) findViewById(R.id.goodTotalPriceOne_tv);
        goodTotalPriceTwoTv = (TextView) findViewById(R.id.goodTotalPriceTwo_tv);
        freightOneTv = (TextView) findViewById(R.id.freightOne_tv);
        freightTwoTv = (TextView) findViewById(R.id.freightTwo_tv);
        orderPriceOneTv = (TextView) findViewById(R.id.orderPriceOne_tv);
        orderPriceTwoTv = (TextView) findViewById(R.id.orderPriceTwo_tv);
        payMoneyOneTv = (TextView) findViewById(R.id.payMoneyOne_tv);
        payMoneyTwoTv = (TextView) findViewById(R.id.payMoneyTwo_tv);
        orderIdTv = (TextView) findViewById(R.id.orderId_tv);
        createTimeTv = (TextView) findViewById(R.id.createTime_tv);
        payTimeTv = (TextView) findViewById(R.id.payTime_tv);
        deliveryTv = (TextView) findViewById(R.id.delivery_tv);
        confirmReceiptTv = (TextView) findViewById(R.id.ConfirmReceipt_tv);
        shopName = (TextView) findViewById(R.id.shopName);
        shopImg = (ImageView) findViewById(R.id.shopImg);
        completeTv = (TextView) findViewById(R.id.complete_tv);
        ll_store = (LinearLayout) findViewById(R.id.ll_store);
        gdTitle.getTitleView().setText("订单详情");
        gdTitle.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the evaluation popup and its submit handler for one order id. Each rating field is -1
     * until the user picks a star, and the checks run in a fixed order so only the first missing
     * rating is reported. On success the screen closes after selecting tab 0; on failure the popup
     * stays open so the user can retry.
     */
    private void initEvaPop(final String needId) {
        mPop = new EvaluatePop(this);

        mPop.btn_evaluate_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(needId)) {
                    ToastUtils.showToast("评价号为空");
                } else if (-1 == mPop.serviceStartNum) {
                    ToastUtils.showToast("请评价服务态度");
                } else if (-1 == mPop.daohuoStartNum) {
                    ToastUtils.showToast("请评价到货速度");
                } else if (-1 == mPop.manyiStartNum) {
                    ToastUtils.showToast("请评价商品满意度");
                } else {
                    // The progress dialog is dismissed in both callbacks, so it never outlives the
                    // request.
                    showProgressDialog("");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("product_id", needId);
                    // Ratings are stored zero-based and sent one-based: a serviceStartNum of 4 is
                    // posted as score_1 "5". Note score_2 carries the satisfaction rating and
                    // score_3 the delivery-speed rating.
                    params.put("score_1", "" + (mPop.serviceStartNum + 1));
                    // product_id carries the order id passed in, not a goods id, and type is sent
                    // as "3".
                    params.put("type", "3");
                    params.put("score_3", "" + (mPop.daohuoStartNum + 1));
                    params.put("score_2", "" + (mPop.manyiStartNum + 1));
                    params.put("content", mPop.et_advice.getText().toString());

                    HttpHelper.post(Urls.EVALUATE, params, new OkHttpClientManager.OnResultListener() {
                        @Override
                        public void onSuccess(String result) {

                            ToastUtils.showToast("评价成功");
                            dismissProgressDialog();
                            mPop.dismiss();
                            MyOrdersActivity.setCurrentItem(0);
                            finish();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            dismissProgressDialog();
                            ToastUtils.showToast("失败");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void getData() {
        // Balance is cached in preferences, so it can differ from the server's current value; zero
        // is stored as 0 either way.
        int b = PreferencesHelper.getInt("balance");
        if (StringUtils.isEmpty("" + b) || b == 0) {
            balance = 0;
        } else {
            balance = b;
        }
        id = getIntent().getStringExtra("id");
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // The order id goes both into the URL path and into the parameter map. Nothing in this
        // method guards against a missing extra.
        HttpHelper.get(Urls.GETORDER + "/" + id, map, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 leaves the layout's default content. A failed
                    // request does the same, because onFailure is empty.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataJs = jsonObject.optJSONObject("data");
                        JSONObject addressJs = dataJs.optJSONObject("address");
                        String username = addressJs.optString("username");
                        String phone = addressJs.optString("phone");
                        String full_address = addressJs.optString("full_address");
                        String province_name = addressJs.optString("province_name");
                        String city_name = addressJs.optString("city_name");
                        String county_name = addressJs.optString("county_name");
                        // Each address view is only written when its value is non-empty, so
                        // missing fields keep whatever the layout shows.
                        if (!TextUtils.isEmpty(username)) {
                            nameTv.setText(username);
                        }
                        if (!TextUtils.isEmpty(phone)) {
                            phoneTv.setText(phone);
                        }
                        // The address is shown only when all four parts exist, joined with no
                        // separators, e.g. province + city + county + street.
                        if (!TextUtils.isEmpty(full_address) && !TextUtils.isEmpty(province_name) && !TextUtils.isEmpty(city_name) && !TextUtils.isEmpty(county_name)) {
                            addressTv.setText(province_name + city_name + county_name + full_address);
                        }

                        JSONObject orderDetailsJs = dataJs.optJSONObject("order_details");
                        mOrderId = orderDetailsJs.optString("id");
                        mStoreId = orderDetailsJs.optString("store_id");
                        // The evaluation popup is built here, not in findView, because it needs
                        // the order id from this response. It is rebuilt on every successful load.
                        initEvaPop(mOrderId);

                        String name = orderDetailsJs.optString("name");
                        if (!TextUtils.isEmpty(name)) {
                            shopName.setText(name);
                        }
                        //店铺图标
                        String logoUrl = orderDetailsJs.optString("logo");

                        if (!TextUtils.isEmpty(logoUrl)) {
                            GlideUtils.loadImg(getActivityContext(), logoUrl, shopImg);
                        }

                        // orders_count is kept raw in orderPrice for payment, while the view shows
                        // AmountUtils.changeF2Y's result split at the dot. If that result is
                        // "12.5", the views read "12." and "5"; a result without a dot reads "12."
                        // and "00".
                        orderPrice = orderDetailsJs.optString("orders_count");
                        try {
                            String price = AmountUtils.changeF2Y(orderPrice);
                            if (price.contains(".")) {
                                String[] split = price.split("\\.");
                                goodTotalPriceOneTv.setText(split[0] + ".");
                                goodTotalPriceTwoTv.setText(split[1]);
                            } else {
                                goodTotalPriceOneTv.setText(price + ".");
                                goodTotalPriceTwoTv.setText("00");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Freight is split for display without AmountUtils.changeF2Y. getString
                        // throws JSONException if the key is absent, and the outer catch then
                        // skips every later step.
                        String express = orderDetailsJs.getString("logistics_price");
                        if (express.contains(".")) {
                            String[] split = express.split("\\.");
                            freightOneTv.setText(split[0] + ".");
                            freightTwoTv.setText(split[1]);
                        } else {
                            freightOneTv.setText(express + ".");
                            freightTwoTv.setText("00");
                        }

                        // With freight above zero, the payable amount is orderPrice plus freight,
                        // rounded to a whole number. For "1000" and "5" this gives 1005.0, then
                        // "1005". Keeping it integral lets the Long.parseLong calls in pay() and
                        // initStylePop read it.
                        if (Double.parseDouble(express) > 0) {
                            //订单原价 加上物流 为实付
                            String totalPrice = Math.round(Double.parseDouble(orderPrice) + Double.parseDouble(express)) + "";
                            // From here on orderPrice holds the freight-inclusive total; the
                            // payment request sends this value as total_money.
                            orderPrice = totalPrice;
                            try {
                                String total = AmountUtils.changeF2Y(totalPrice);
                                if (total.contains(".")) {
                                    String[] totalSplit = total.split("\\.");
                                    payMoneyOneTv.setText(totalSplit[0] + ".");
                                    payMoneyTwoTv.setText(totalSplit[1]);
                                    orderPriceOneTv.setText(totalSplit[0] + ".");
                                    orderPriceTwoTv.setText(totalSplit[1]);
                                } else {
                                    payMoneyOneTv.setText(total + ".");
                                    payMoneyTwoTv.setText("00");
                                    orderPriceOneTv.setText(total);
                                    orderPriceTwoTv.setText("00");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without freight, the pay and order totals both show the goods amount
                            // unchanged.
                            try {
                                String price = AmountUtils.changeF2Y(orderPrice);
                                if (price.contains(".")) {
                                    String[] split = price.split("\\.");
                                    payMoneyOneTv.setText(split[0] + ".");
                                    payMoneyTwoTv.setText(split[1]);
                                    orderPriceOneTv.setText(split[0] + ".");
                                    orderPriceTwoTv.setText(split[1]);
                                } else {
                                    payMoneyOneTv.setText(price + ".");
                                    payMoneyTwoTv.setText("00");
                                    orderPriceOneTv.setText(price + ".");
                                    orderPriceTwoTv.setText("00");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // These getString calls throw JSONException when a key is missing. The
                        // outer catch then stops the whole update, so status, button and goods
                        // list stay unset.
                        paySn = orderDetailsJs.getString("pay_sn");
                        if (!StringUtils.isEmpty(paySn)) {
                            orderIdTv.setText("订单编号： " + paySn);
                        }
                        String createdTime = orderDetailsJs.getString("created_at");
                        if (!StringUtils.isEmpty(createdTime)) {
                            String time = StringUtils.timeFormatDetailed(createdTime);
                            createTimeTv.setText("创建时间： " + time);
                        }
                        String paymentTime = orderDetailsJs.getString("payment_at");
                        // Payment and completion times are hidden when empty; an unpaid order
                        // therefore shows no payment-time row.
                        if (StringUtils.isEmpty(paymentTime)) {
                            payTimeTv.setVisibility(View.GONE);
                        } else {
                            String time = StringUtils.timeFormatDetailed(paymentTime);
                            payTimeTv.setText("支付时间：" + time);
                        }
                        String completeTime = orderDetailsJs.getString("complete_at");
                        if (StringUtils.isEmpty(completeTime)) {
                            completeTv.setVisibility(View.GONE);
                        } else {
                            String time = StringUtils.timeFormatDetailed(completeTime);
                            completeTv.setText("完成时间" + time);
                        }
                        // The status code picks the state text and what the action button does.
                        // Only "10", "21" and "22" attach a click listener; "20", "23" and any
                        // other code leave the button without one.
                        String status = orderDetailsJs.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("10")) {
                                stateTv.setText("等待买家付款");
                                confirmReceiptTv.setText("去付款");
                                confirmReceiptTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //付款
                                        pay();
                                    }
                                });
                            }
                            if (status.equals("20")) {
                                stateTv.setText("等待卖家发货");
                                confirmReceiptTv.setText("暂未发货");
                            }
                            if (status.equals("21")) {
                                stateTv.setText("待收货");
                                confirmReceiptTv.setText("确认收货");
                                confirmReceiptTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMAlertView = new AlertView("温馨提示", "确认收货了吗？", "取消", new String[]{"确定"}, null, OrderGoodDetailActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o, int position) {
                                                // Position -1 is treated as the cancel choice; any
                                                // other position confirms and sends the request.
                                                if (position == -1) {
                                                    mMAlertView.dismiss();
                                                } else {
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    // String.format fills the loaded order id into the
                                                    // confirm-receipt URL. An empty body map is sent
                                                    // with the PUT.
                                                    HttpHelper.put(String.format(Urls.SURE_GET, mOrderId), map, new OkHttpClientManager.OnResultListener() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            ToastUtils.showToast("成功");
                                                            // After confirmation the order list is switched to
                                                            // tab 4 before this screen closes.
                                                            MyOrdersActivity.setCurrentItem(4);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFailure(Exception e) {
                                                            ToastUtils.showToast("失败");
                                                            mMAlertView.dismiss();
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                        mMAlertView.show();
                                    }
                                });
                            }
                            if (status.equals("22")) {
                                stateTv.setText("待评价");
                                confirmReceiptTv.setText("去评价");
                                confirmReceiptTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Shows the popup built by initEvaPop for this order's id.
                                        mPop.show();
                                    }
                                });
                            }
                            if (status.equals("23")) {
                                stateTv.setText("已完成");
                                confirmReceiptTv.setText("已完成");
                            }
                        }
                        // Goods rows are parsed into a temporary list and only added to BeanList
                        // once every row has parsed; a row missing a key throws and adds none of
                        // them.
                        ArrayList<OrderDetailGoodBean> BeanItems = new ArrayList<>();
                        JSONArray goodsArray = orderDetailsJs.getJSONArray("details");
                        for (int i = 0; i < goodsArray.length(); i++) {
                            LogUtils.e("" + goodsArray.length());
                            OrderDetailGoodBean bean = new OrderDetailGoodBean();
                            JSONObject object = goodsArray.getJSONObject(i);
                            bean.setOrder_id(object.getString("order_id"));
                            bean.setGoods_id(object.getString("goods_id"));
                            bean.setSku_id(object.getString("sku_id"));
                            bean.setDiscount_price(object.getString("discount_price"));
                            bean.setPurchase_price(object.getString("purchase_price"));
                            bean.setNumber(object.getString("number"));
                            bean.setCover(object.getString("cover"));
                            bean.setTitle(object.getString("title"));
                            bean.setSku_value(object.getString("sku_value"));
                            bean.setStore_id(object.getString("store_id"));
                            // Each row carries the order status so the adapter receives it along
                            // with the goods data.
                            bean.status = status;
                            BeanItems.add(bean);
                        }
                        // addAll appends to the field, so rows from an earlier successful load
                        // stay in the list.
                        BeanList.addAll(BeanItems);
                        adapter = new OrderGoodDetailAdapter(BeanList, getActivityContext());
                        orderList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Tapping a goods row opens its goods page with the row's goods id and
                        // store id, looked up in BeanList by the tapped position.
                        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //跳转到商品详情页
                                Intent intent = new Intent(getApplicationContext(), GoodsDetailsActivity.class);
                                intent.putExtra("id", BeanList.get(position).getGoods_id());
                                intent.putExtra("store_id", BeanList.get(position).getStore_id());
                                startActivity(intent);
                            }
                        });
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
     * Shows the payment sheet and wires its controls. MODE is reset to "" even when the balance
     * covers the order; the balance label is then only a hint, and a method must still be picked
     * through the checkboxes or initStylePop before initPay accepts the submit.
     */
    private void pay() {
        paySecondPop = new PaySecondPop(getActivityContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        paySecondPop.show();
        MODE = "";
        // Both sides are parsed as long, so orderPrice must be a plain integer string. For
        // example, orderPrice "1005" with balance 2000 shows the balance label; with balance 500
        // it shows the insufficient label.
        if ((Long.parseLong(orderPrice)) <= ((Long.parseLong("" + balance)))) {
            PayStyle = "余额支付";
            MODE = "";
        } else {
            PayStyle = "余额不足";
        }
        paySecondPop.payStyleTv.setText(PayStyle);
        try {
            String price = AmountUtils.changeF2Y(orderPrice);
            if (price.contains(".")) {
                String[] split = price.split("\\.");
                // The amount is rebuilt from the two parts with a yuan suffix; a result without a
                // dot gets ".00" appended.
                paySecondPop.howMuchTv.setText(split[0] + "." + split[1] + "元");
            } else {
                paySecondPop.howMuchTv.setText(price + ".00元");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paySecondPop.outTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySecondPop.dismiss();
            }
        });
        paySecondPop.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySecondPop.dismiss();
            }
        });
        paySecondPop.payStyleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStylePop();
            }
        });
        paySecondPop.submitNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPay();
            }
        });
        // Tapping a method's text checks its box, and that runs the box's change listener, which
        // sets MODE.
        paySecondPop.tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySecondPop.cb_weixin.setChecked(true);
            }
        });
        paySecondPop.tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySecondPop.cb_zhifubao.setChecked(true);
            }
        });
        paySecondPop.cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The other box is unchecked first. Its listener then clears MODE, and only
                    // afterwards is MODE set to WX here, so the new choice survives. Reversing the
                    // two steps would leave MODE empty.
                    paySecondPop.cb_zhifubao.setChecked(false);
                    MODE = WX;
                    PayStyle = "微信支付";
                    paySecondPop.payStyleTv.setText(PayStyle);
                } else {
                    MODE = "";
                }
            }
        });
        paySecondPop.cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same ordering as the WX box: clear the other box before setting MODE, so
                    // this choice is not overwritten.
                    paySecondPop.cb_weixin.setChecked(false);
                    MODE = ALIPAY;
                    PayStyle = "支付宝支付";
                    paySecondPop.payStyleTv.setText(PayStyle);
                } else {
                    MODE = "";
                }
            }
        });
    }

    /**
     * Opens the method-choice sheet. The balance row is greyed out and left unclickable when the
     * balance is below orderPrice, and clickable otherwise; the two conditions below cover every
     * case. Each row's handler sets MODE and PayStyle together, updates the payment sheet's label
     * and closes this sheet.
     */
    private void initStylePop() {
        payPop = new PayPop(getActivityContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        payPop.show();
        String balanceone = "";
        String balancetwo = "";
        try {
            String balanceStr = AmountUtils.changeF2Y("" + balance);
            if (balanceStr.contains(".")) {
                balanceone = balanceStr.split("\\.")[0];
                balancetwo = balanceStr.split("\\.")[1];
            }
            // A zero balance is shown as "0." and "00". Any other balance puts the whole converted
            // string in the first part and "00" in the second, replacing the split made just
            // above.
            if (balance == 0) {
                balanceone = "0.";
                balancetwo = "00";
            } else {
                balanceone = balanceStr;
                balancetwo = "00";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order costs more than the balance: the row is made unclickable, the notice is shown,
        // and no listener is attached.
        if (Long.parseLong(orderPrice) > Long.parseLong(balance + "")) {
            payPop.balanceTv1.setTextColor(Color.rgb(182, 182, 182));
            payPop.balanceTv2.setTextColor(Color.rgb(182, 182, 182));
            payPop.balanceLl.setClickable(false);
            payPop.nobalanceTv.setVisibility(View.VISIBLE);
            payPop.balanceOneTv.setText(balanceone);
            payPop.balanceTwoTv.setText(balancetwo);
        }
        // Only an order the balance covers gets the balance listener, so MODE can become BALANCE
        // only here.
        if ((Long.parseLong("" + balance)) >= Long.parseLong(orderPrice)) {
            payPop.balanceOneTv.setText(balanceone + ".");
            payPop.balanceTwoTv.setText(balancetwo);
            payPop.balanceLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPop.balanceChoiceIv.setVisibility(View.VISIBLE);
                    payPop.alipayChoiceIv.setVisibility(View.GONE);
                    payPop.wxChoiceIv.setVisibility(View.GONE);
                    MODE = BALANCE;
                    PayStyle = "余额支付";
                    paySecondPop.payStyleTv.setText(PayStyle);
                    payPop.dismiss();
                }
            });
        }
        payPop.alipayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPop.alipayChoiceIv.setVisibility(View.VISIBLE);
                payPop.balanceChoiceIv.setVisibility(View.GONE);
                payPop.wxChoiceIv.setVisibility(View.GONE);
                MODE = ALIPAY;
                PayStyle = "支付宝支付";
                paySecondPop.payStyleTv.setText(PayStyle);
                payPop.dismiss();
            }
        });
        payPop.wxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPop.wxChoiceIv.setVisibility(View.VISIBLE);
                payPop.balanceChoiceIv.setVisibility(View.GONE);
                payPop.alipayChoiceIv.setVisibility(View.GONE);
                MODE = WX;
                PayStyle = "微信支付";
                paySecondPop.payStyleTv.setText(PayStyle);
                payPop.dismiss();
            }
        });
    }

    /**
     * Sends the payment request and hands the response to the matching payment path. Two checks
     * gate the request, in order: a mode must be chosen, then paySn must be present. The response
     * handler branches on PayStyle, not MODE, so the label and mode must have been set together.
     */
    private void initPay() {
        if (StringUtils.isEmpty(MODE)) {
            ToastUtils.showToast("请选择支付方式");
        } else {
            HashMap<String, String> payMap = new HashMap<>();
            if (!TextUtils.isEmpty(paySn)) {
                payMap.put("pay_sn", paySn);
                // Prefixing with "" turns a null id into the text "null", so these checks pass
                // even when the value is missing.
                if (!TextUtils.isEmpty("" + id)) {
                    payMap.put("order_id", "" + id);
                }
                if (!TextUtils.isEmpty(MODE)) {
                    payMap.put("mode", MODE);
                }
                if (!TextUtils.isEmpty("" + orderPrice)) {
                    payMap.put("total_money", "" + orderPrice);
                }
                LogUtils.e(paySn + "///" + id + "///" + MODE + "///" + orderPrice);
                HttpHelper.post(Urls.PAY, payMap, new OkHttpClientManager.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException if "message" is absent, and the catch
                            // then skips every payment branch.
                            jsonObject.getString("message");
                            String data;
                            if (PayStyle.equals("支付宝支付")) {
                                // For this method, data is a single string passed straight to
                                // Pay.Alipay.
                                data = jsonObject.getString("data");
                                Pay.Alipay(OrderGoodDetailActivity.this, data, new Pay.OnPayZhiBaoSuccessListener() {
                                    @Override
                                    public void onSuccessAlipay() {
                                        ToastUtils.showToast("支付成功");
                                        // On success the list switches to tab 1 when tab 0 is
                                        // current and to tab 0 otherwise, then this screen closes.
                                        if (MyOrdersActivity.getCurrentItem() == 0) {
                                            MyOrdersActivity.setCurrentItem(1);
                                        } else {
                                            MyOrdersActivity.setCurrentItem(0);
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onFaile() {
                                        ToastUtils.showToast("支付取消");
                                        if (paySecondPop.isShowing() && paySecondPop != null) {
                                            paySecondPop.dismiss();
                                        }

                                    }
                                });
                            }
                            if (PayStyle.equals("微信支付")) {
                                // For this method, data is an object whose signed fields are
                                // handed to Pay.WxPayOrderType with the base class's progress
                                // dialog. This screen stays open and its result is not handled
                                // here.
                                JSONObject object = jsonObject.getJSONObject("data");
                                String wxAppid = object.getString("appid");
                                String wxNonceStr = object.getString("noncestr");
                                String wxPackage = object.getString("package");
                                String wxMchid = object.getString("partnerid");
                                String wxPrepayid = object.getString("prepayid");
                                String wxTimestamp = object.getString("timestamp");
                                String wxSign = object.getString("sign");
                                dialog.setMessage("加载中...");
                                dialog.setSpinnerType(2);
                                dialog.setCanceledOnTouchOutside(true);
                                Pay.WxPayOrderType(getActivityContext(), wxAppid, wxMchid, wxPrepayid, wxPackage, wxNonceStr, wxTimestamp, wxSign, dialog);
                                // The payment sheet is closed one second later on the app's shared
                                // handler, and only if it is still showing.
                                App.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (paySecondPop.isShowing()) {
                                            paySecondPop.dismiss();
                                        }
                                    }
                                }, 1000);
                            }
                            if (PayStyle.equals("余额支付")) {
                                // The server pays from the balance at once; the screen closes as
                                // after an Alipay success.
                                ToastUtils.showToast("支付成功");
                                MyOrdersActivity.setCurrentItem(MyOrdersActivity.getCurrentItem() == 0 ? 1 : 0);
                                finish();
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
                // Shown when paySn is empty, in which case no request is sent.
                Toast.makeText(getActivityContext(), "订单有误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void setData() {

    }

    /**
     * The store row is the only view routed through this class's onClick.
     */
    @Override
    protected void setListener() {

        ll_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_store:
                // Does nothing while mStoreId is empty, which includes the time before the order
                // response has set it.
                if (!StringUtils.isEmpty(mStoreId)) {
                    Intent intent = new Intent(this, StoreDetailsActivity.class);
                    intent.putExtra("STORE_DETAILS", mStoreId);
                    startActivity(intent);
                }

                break;
        }
    }
}
