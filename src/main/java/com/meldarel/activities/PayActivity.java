/*
 * Drives an order confirmation and payment screen: it loads an order preview from the server, lets
 * the user change the delivery address, pick a coupon per store and leave notes, creates the
 * order, then collects a payment method and hands the server's payment data to Pay. getData fills
 * datas, totalMoney, choiceCoupons and yunfeis from the preview. onActivityResult and the adapter
 * callbacks onChoiceCash and onMessage update the address, coupons and notes. initSubmit posts all
 * of this, and only its success stores pay_sn and oid and opens the pay dialog, whose confirm
 * button leads to initPay. Money is kept in hundredths and divided by 100 only for display.
 */
package com.meldarel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.ConfirmOrderShopAdapter;
import com.meldarel.base.BaseActivityInAs;
import com.meldarel.bean.CouponBean;
import com.meldarel.bean.OrderStoreBean;
import com.meldarel.pay.Pay;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PayPop;
import com.meldarel.utils.PaySecondPop;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.utils.ViewUtils;
import com.meldarel.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivityInAs implements View.OnClickListener, ConfirmOrderShopAdapter.OnChoiceCashListener {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 返回
     */
    private ImageView backIv;
    /**
     * 地址容器
     */
    private LinearLayout coaddressLl;
    /**
     * 姓名
     */
    private TextView nameTv;
    /**
     * 电话
     */
    private TextView phoneTv;
    /**
     * 地址
     */
    private TextView addressTv;
    /**
     * 订单内容
     */
    private NoScrollListView orderShopList;
    /**
     * 积分抵扣金额
     */
    private TextView useIntegralTv;
    /**
     * 匿名CB
     */
    private CheckBox anonymousCb;
    /**
     * 积分抵扣
     */
    private CheckBox useIntegralCb;
    /**
     * 提交订单
     */
    private TextView orderSubmitTv;
    /**
     * 总价格
     */
    private TextView orderTotalTv;
    private TextView orderTotalTwoTv;

    /**
     * Sum of getMoneyNo100 over every chosen coupon, rebuilt from zero on each coupon result; it
     * is subtracted from totalMoney for both the shown total and the amount due in the pay dialog.
     */
    private int mPrices;//优惠券抵扣合计

    private LinearLayout ll;

    /**
     * The same list instance is held by shopAdapter, so getData clears and refills it in place
     * rather than replacing it.
     */
    private List<OrderStoreBean> datas;
    private ConfirmOrderShopAdapter shopAdapter;
    /**
     * Empty means no delivery address yet, and initSubmit refuses to post while it is empty; it is
     * filled by the preview response or by the address picker result.
     */
    private String addressId = "";
    private String name = null;
    private String provinceId;
    private String cityId;
    private String countyId;
    private PayPop payPop;
    /**
     * Display label for the chosen method; initPay also picks the payment call by comparing this
     * text to the exact labels set in the listeners, so every setter must use identical strings.
     */
    private String PayStyle = "";
    /**
     * WX, ALIPAY and BALANCE are the values sent as "mode" in the pay request.
     */
    private String WX = "weixin";
    private String ALIPAY = "alipay";
    private String BALANCE = "balance";
    /**
     * Empty until a method is chosen; initPop resets it, and initPay shows a toast instead of
     * paying while it is empty.
     */
    private String MODE;
    /**
     * Compared against totalMoney in initStylePop, in the same hundredths scale, to decide whether
     * the balance option can be picked.
     */
    private int balance = 0;
    /**
     * Sent as integral_union after its text form loses its last two characters, e.g. 0.0 becomes
     * "0".
     */
    private double unionMoney = 0;
    private PaySecondPop paySecondPop;
    /**
     * oid and pay_sn are set only after the order is created, and initPay posts nothing without
     * pay_sn.
     */
    private int oid;
    private String pay_sn;
    /**
     * Becomes true once the server has created the order; every exit path then reports RESULT_OK
     * to the caller.
     */
    private boolean isPay = false;
    /**
     * Maps store id to that store's chosen coupon, or null for none; getData seeds every store
     * with null, so every store id is always present as a key.
     */
    private HashMap<String, CouponBean> choiceCoupons;
    /**
     * choiceStoreid and choice_tv are remembered by onChoiceCash so the result for request 3000
     * knows which store and which label to update.
     */
    private String choiceStoreid = "";
    private TextView choice_tv;
    /**
     * Note text keyed by the id the adapter passes to onMessage; sent as "message" only when at
     * least one note exists.
     */
    private JSONObject messages;
    /**
     * Store id mapped to the express id from the preview, sent as the "freight" parameter.
     */
    private JSONObject yunfeis;
    /**
     * Sum of every store's goods total plus freight, in hundredths; getData only adds to it, so it
     * starts from the zero set in findView.
     */
    private int totalMoney;
    private String goodsId;
    private String directId;
    private String directNum;
    private JSONArray goodsJs;
    private int freightMoney;

    @Override
    protected Context getActivityContext() {
        return this;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void findView() {
        // These containers are created here, before getData's callback and the submit path read
        // them.
        choiceCoupons = new HashMap<>();
        messages = new JSONObject();
        yunfeis = new JSONObject();
        totalMoney = 0;
        backIv = (ImageView) findViewById(R.id.back_iv);
        coaddressLl = (LinearLayout) findViewById(R.id.coAddress_ll);
        // The address strip fills the screen width with a height of width / 3.6, e.g. a 1080 px
        // wide screen gives 300 px.
        coaddressLl.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWidth(), (int) (ViewUtils.getWidth() / 3.6)));
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        orderShopList = (NoScrollListView) findViewById(R.id.order_shop_list);
        //合计抵扣
        useIntegralTv = (TextView) findViewById(R.id.useIntegral_tv);
        //匿名
        anonymousCb = (CheckBox) findViewById(R.id.anonymous_cb);
        //使用的积分
        useIntegralCb = (CheckBox) findViewById(R.id.useIntegral_cb);
        //提交订单
        orderSubmitTv = (TextView) findViewById(R.id.order_submit_tv);
        //合计
        orderTotalTv = (TextView) findViewById(R.id.order_total_tv);
        orderTotalTwoTv = (TextView) findViewById(R.id.order_total_two_tv);
        ll = (LinearLayout) findViewById(R.id.ll);
        datas = new ArrayList<>();
        // The adapter receives addressId while it is still the empty initial value.
        shopAdapter = new ConfirmOrderShopAdapter(getActivityContext(), datas,addressId);
        orderShopList.setAdapter(shopAdapter);
    }

    @Override
    protected void getData() {
        // The loading dialog is dismissed on the success path for code 200, on a JSON parse error
        // and on failure.
        dialog.show();
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("id");
        directId = intent.getStringExtra("direct_id");
        directNum = intent.getStringExtra("number");
        HashMap<String, String> map = new HashMap<>();
        // No "id" extra means a direct purchase described by direct_id and number; otherwise the
        // id is treated as a cart selection.
        if (StringUtils.isEmpty(goodsId)){//直接
            map.put("scenario","direct");
            map.put("id",directId);
            map.put("number",directNum);
        }else {
            map.put("scenario","cart");
            map.put("id",goodsId);
        }

        HttpHelper.get(Urls.ORDER, map, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only a 200 code is processed; other codes leave the screen unfilled.
                    if (code == 200) {
                        JSONObject dataJs = jsonObject.getJSONObject("data");
                        JSONObject addressJS = dataJs.optJSONObject("address");
                        dataJs.optJSONObject("user");
                        //地址
                        if (!StringUtils.isEmpty(addressJS + "")) {
                            addressId = addressJS.optString("id");
                            String username = addressJS.optString("username");
                            String phone = addressJS.optString("phone");
                            String full_address = addressJS.optString("full_address");
                            String province_name = addressJS.optString("province_name");
                            String city_name = addressJS.optString("city_name");
                            String county_name = addressJS.optString("county_name");
                            nameTv.setText("收货人：" + username);
                            nameTv.setTextColor(Color.rgb(47,47,47));
                            phoneTv.setText(phone);
                            addressTv.setText(province_name + city_name + county_name + full_address);
                        }
                        List<OrderStoreBean> needDatas = new ArrayList<>();
                        goodsJs = dataJs.optJSONArray("goods");
                        int len = goodsJs.length();
                        for (int i = 0; i < len; i++) {
                            OrderStoreBean bean = new OrderStoreBean();
                            JSONObject data = goodsJs.optJSONObject(i);
                            bean.parse(data);
                            // Each store adds its goods total and its freight, e.g. 5000 plus 800
                            // adds 5800 hundredths.
                            totalMoney = totalMoney + bean.totalMoney + bean.freightMoney;
                            // Seeding each store with null lets the coupon sum and the submit loop
                            // visit every store even before any coupon is chosen.
                            choiceCoupons.put(bean.getStore_id(), null);
                            yunfeis.put(bean.getStore_id(), bean.getExpress_id());
                            ArrayList<CouponBean> couponBeanList = new ArrayList<>();

                            // The top-level coupon array is parsed again for each store, so each
                            // store gets its own CouponBean instances, flagged with
                            // setQuanTongUse(true); the store's own coupons follow, flagged false.
                            JSONArray quanCoupons = dataJs.optJSONArray("coupon");
                            for (int j = 0, len3 = quanCoupons.length(); j < len3; j++) {
                                JSONObject jsonObject1 = quanCoupons.optJSONObject(j);
                                CouponBean cBean = new CouponBean();
                                cBean.parse(jsonObject1);
                                cBean.setQuanTongUse(true);
                                couponBeanList.add(cBean);
                            }

                            JSONArray noQuanCoupons = data.optJSONArray("coupon");
                            for (int j = 0, len4 = noQuanCoupons.length(); j < len4; j++) {
                                JSONObject endJson = noQuanCoupons.optJSONObject(j);
                                CouponBean cBean = new CouponBean();
                                cBean.parse(endJson);
                                cBean.setQuanTongUse(false);
                                couponBeanList.add(cBean);
                            }
                            bean.setCoupons(couponBeanList);
                            needDatas.add(bean);
                        }
                        // Clearing and refilling the existing list keeps the adapter's reference
                        // valid before notifyDataSetChanged.
                        if (datas.size() != 0) {
                            datas.clear();
                        }
                        datas.addAll(needDatas);
                        needDatas.clear();
                        //总价
                        shopAdapter.notifyDataSetChanged();
                        int position = goodsJs.length() - 1;
                        OrderStoreBean bean = datas.get(position);
                        // The hundredths total is divided by 100 and split on a literal dot
                        // (escaped for the regex), e.g. 12345 gives "123.45", so orderTotalTv
                        // shows "123.45" and orderTotalTwoTv ".45"; 12300 gives "123.0" and ".0".
                        double hundredths = Double.parseDouble("" + totalMoney);
                        String shownTotal = (hundredths / 100.0) + "";
                        String[] pSplit = shownTotal.split("\\.");
                        String wholePart = pSplit[0];
                        String decimalPart = pSplit[1];
                        orderTotalTv.setText(shownTotal);
                        orderTotalTwoTv.setText("." + decimalPart);
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // HttpHelper has already shown a refusing server's message.
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void setData() {
        // name is set only by the address picker result, so until then the prompt is shown in
        // grey; the preview callback or the picker result later writes the real receiver in dark
        // text.
        if (TextUtils.isEmpty(name)) {
            nameTv.setText("请选择收货地址");
            nameTv.setTextColor(Color.rgb(182,182,182));
        }
    }

    @Override
    protected void setListener() {
        backIv.setOnClickListener(this);
        coaddressLl.setOnClickListener(this);
        orderTotalTv.setOnClickListener(this);
        orderSubmitTv.setOnClickListener(this);
        shopAdapter.setOnChoiceCashListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // RESULT_OK is reported only once an order exists, so the calling screen can tell
                // that an order was placed.
                if (isPay) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.coAddress_ll:
                Intent intent = new Intent(getActivityContext(), AddressActivity.class);
                // Request code 1 is matched in onActivityResult to read the chosen address.
                startActivityForResult(intent, 1);
                break;
            case R.id.order_submit_tv:
                initSubmit();
                break;
            default:
                break;
        }
    }

    private void initSubmit() {
        int anonymousStr = anonymousCb.isChecked() ? 1 : 0;
        // Without an address a toast is shown and no request is sent.
        if (StringUtils.isEmpty(addressId)) {
            Toast.makeText(this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
        }else{
            if (!StringUtils.isEmpty(goodsId)){
                // A leading comma in the cart id list is dropped, e.g. ",3,5" becomes "3,5".
                if (goodsId.startsWith(",")){
                    goodsId = goodsId.substring(1,goodsId.length());
                }
            }
            HashMap<String, String> map = new HashMap<>();
            if (StringUtils.isEmpty(goodsId)){
                map.put("scenario","direct");
                map.put("number",directNum);
                map.put("goods",directId);
            }else {
                map.put("scenario","cart");
                map.put("goods",goodsId);
            }
            Set<String> strings = choiceCoupons.keySet();
            JSONObject o = new JSONObject();
            // Stores without a coupon hold null, so getId throws and the catch absorbs it; only
            // stores with a chosen coupon reach o, e.g. {"12": coupon 7, "15": null} yields
            // {"12":"7"}.
            for (String s : strings) {
                if (s != null) {
                    try {
                        o.put(s, choiceCoupons.get(s).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The coupon parameter is left out entirely when no store has a coupon.
            if (o.length() > 0) {
                map.put("coupon", o.toString());
            }
            map.put("address_id",addressId);
            if (messages.length()>0){
                map.put("message",messages.toString());
            }
            map.put("integral_personal","0");
            // The double's text is cut by two characters to drop its ".0" ending, e.g. 15.0
            // becomes "15".
            String un = unionMoney+"";
            String substring = un.substring(0, un.length() - 2);
            map.put("integral_union",substring);
            map.put("anonymous",anonymousStr+"");
            map.put("freight",yunfeis.toString());
            LogUtils.i("sdafasdgafd",map.toString());
            // A POST to the same ORDER endpoint as the preview creates the order from the
            // collected parameters.
            HttpHelper.post(Urls.ORDER, map, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e(result);
                    String id = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // The order exists on the server from here on, so isPay flips before
                            // the response is read further.
                            isPay = true;
                            JSONObject dataJs = jsonObject.getJSONObject("data");
                            JSONArray orderArray = dataJs.getJSONArray("order_id");
                            for (int i = 0; i < orderArray.length(); i++) {
                                id = orderArray.getString(i);
                                id = id + ",";
                            }
                            if (id.endsWith(",")) {
                                id = id.substring(0, id.length() - 1);
                            }
                            oid = Integer.parseInt(id);
                            pay_sn = dataJs.getString("pay_sn");
                            // The pay dialog opens only after pay_sn and oid are stored, since
                            // initPay needs them.
                            initPop();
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
    }

    private void initPop() {
        // Full-screen second step: shows the amount due and lets the user pick a method and
        // confirm.
        paySecondPop = new PaySecondPop(getActivityContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        paySecondPop.show();
        // MODE is cleared so a method must be picked again in this dialog before initPay will
        // post.
        MODE = "";
        // Both exits leave the created order behind, open MyOrdersActivity and close this screen.
        paySecondPop.outTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPay) {
                    setResult(RESULT_OK);
                }
                paySecondPop.dismiss();
                startActivity(new Intent(PayActivity.this, MyOrdersActivity.class));
                finish();

            }
        });
        paySecondPop.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPay) {
                    setResult(RESULT_OK);
                }
                startActivity(new Intent(PayActivity.this, MyOrdersActivity.class));
                finish();
            }
        });
        PayStyle = "请选择支付方式";
        paySecondPop.payStyleTv.setText(PayStyle);
        // Amount due is totalMoney minus the coupon sum, formatted by MathUtils.div, e.g. 12345
        // minus 1000 passes "11345".
        String amountDue = MathUtils.div(totalMoney - mPrices + "");
        String[] totalSplit = ((Double.parseDouble(totalMoney + "") / 100) + "").split("\\.");
        paySecondPop.howMuchTv.setText(amountDue + "元");
        paySecondPop.payStyleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStylePop();
            }
        });
        //确认支付
        paySecondPop.submitNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPay();
            }
        });
        // Tapping a label only checks its box; the box's listener does the rest.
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

        // The two boxes act as a single choice: checking one first unchecks the other, whose
        // listener clears MODE, and only then sets MODE, so the final MODE matches the checked
        // box.
        paySecondPop.cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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

    //选择支付方式
    private void initStylePop() {
        payPop = new PayPop(getActivityContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        payPop.show();
        // The balance is split on its dot for display the same way as the total, e.g. 2550 gives
        // "25" and "5".
        String[] split = ((Double.parseDouble(balance + "") / 100) + "").split("\\.");
        // With a balance below the total the balance row is greyed out, made unclickable and a
        // shortfall notice is shown.
        if (totalMoney > balance) {
            payPop.balanceTv1.setTextColor(Color.rgb(182, 182, 182));
            payPop.balanceTv2.setTextColor(Color.rgb(182, 182, 182));
            payPop.balanceLl.setClickable(false);
            payPop.nobalanceTv.setVisibility(View.VISIBLE);
            payPop.balanceOneTv.setText(split[0] + ".");
            payPop.balanceTwoTv.setText(split[1]);
        }
        // Only when the balance exceeds the total does the balance row get a handler that selects
        // balance payment.
        if (balance > totalMoney) {
            //余额比需要的多
            payPop.balanceOneTv.setText(split[0] + ".");
            payPop.balanceTwoTv.setText(split[1]);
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
        // The alipay and weixin rows set the same MODE values and labels as the checkboxes, so
        // either way of choosing reaches initPay alike.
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


    //确认支付
    private void initPay() {

        // A method must be chosen first; otherwise only a toast is shown.
        if (StringUtils.isEmpty(MODE)) {
            ToastUtils.showToast("请选择支付方式");
        } else {
            // The amount sent comes from orderTotalTv's text, so it follows the coupon-adjusted
            // total shown there; it is multiplied by 100 and anything after a dot is cut, e.g.
            // "113.45" becomes "11345".
            String endPayMon = MathUtils.mul(orderTotalTv.getText().toString(), 100.0);
            String[] split = endPayMon.split("\\.");
            if (split.length > 0) {
                endPayMon = split[0];
            }
            HashMap<String, String> payMap = new HashMap<>();
            // pay_sn exists only after a successful order submission; without it a toast reports
            // an order error.
            if (!TextUtils.isEmpty(pay_sn)) {
                payMap.put("pay_sn", pay_sn);
                if (!TextUtils.isEmpty(oid + "")) {
                    payMap.put("order_id", oid + "");
                }
                if (!TextUtils.isEmpty(MODE)) {
                    payMap.put("mode", MODE);
                }
                if (!TextUtils.isEmpty(endPayMon + "")) {
                    payMap.put("total_money", endPayMon + "");
                }
                LogUtils.i("sdfsdaf", pay_sn + "///" + oid + "///" + MODE + "///" + totalMoney);
                LogUtils.i("sdfsdaf", endPayMon + "///");
                HttpHelper.post(Urls.PAY, payMap, new OkHttpClientManager.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.getString("message");
                            // The payment call is chosen by the label text; for balance neither
                            // branch runs and the response is only logged.
                            if (PayStyle.equals("支付宝支付")) {
                                String data = jsonObject.getString("data");
                                Pay.Alipay(PayActivity.this, data);
                            }
                            if (PayStyle.equals("微信支付")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String wxAppid = object.getString("appid");
                                String wxNonceStr = object.getString("noncestr");
                                String wxPackage = object.getString("package");
                                String wxMchid = object.getString("partnerid");
                                String wxPrepayid = object.getString("prepayid");
                                String wxTimestamp = object.getString("timestamp");
                                String wxSign = object.getString("sign");
                                // The WeChat fields are passed on in the order Pay.WxPay takes
                                // them, together with the loading dialog.
                                Pay.WxPay(PayActivity.this, wxAppid, wxMchid, wxPrepayid, wxPackage, wxNonceStr, wxTimestamp, wxSign,dialog);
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
                Toast.makeText(this, "订单有误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the current
        // address and coupons.
        if (resultCode == RESULT_OK) {
            boolean use;
            switch (requestCode) {
                // Address picker result; the new addressId is what initSubmit will post.
                case 1:
                    name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    String province_name = data.getStringExtra("province_name");
                    String city_name = data.getStringExtra("city_name");
                    String county_name = data.getStringExtra("county_name");
                    String full_address = data.getStringExtra("full_address");
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    countyId = data.getStringExtra("countyId");
                    addressId = data.getStringExtra("addressId");
                    nameTv.setText("收货人：" + name);
                    nameTv.setTextColor(Color.rgb(47,47,47));
                    phoneTv.setText(phone);
                    // When province and city names match, the city name is skipped so the same
                    // name is not printed twice.
                    if (province_name.equals(city_name)) {
                        addressTv.setText(province_name + county_name + full_address);
                    } else {
                        addressTv.setText(province_name + city_name + county_name + full_address);
                    }
                    break;
                // Coupon picker result for the store remembered in onChoiceCash; "use" false
                // clears that store's coupon.
                case 3000:
                    use = data.getBooleanExtra("use", false);
                    if (use) {
                        CouponBean be = data.getParcelableExtra("choide");
                        if (choice_tv != null) {
                            choice_tv.setText("-" + be.getMoney() + "优惠券");
                            choiceCoupons.put(choiceStoreid, be);
                        }
                    } else {
                        choice_tv.setText("请选择");
                        choiceCoupons.put(choiceStoreid, null);
                    }
                    //合计 优惠价
                    Collection<CouponBean> values = choiceCoupons.values();
                    mPrices = 0;
                    for (CouponBean s : values) {
                        if (s != null) {
                            mPrices += Integer.valueOf(s.getMoneyNo100());
                        }
                    }

                    // The shown total is the goods plus freight minus the coupon sum, which
                    // initPay later reads back as the amount to pay.
                    String shownTotal = MathUtils.div((totalMoney - mPrices) + "");
                    orderTotalTv.setText(shownTotal);
                    break;
            }
        }
    }

    @Override
    public void onChoiceCash(List<CouponBean> coupons, TextView tv, String store_id) {
        // Store and label are kept for onActivityResult, which applies the picker's answer to
        // them.
        choiceStoreid = store_id;
        choice_tv = tv;
        // The cast needs the adapter to pass an ArrayList; another List type would throw
        // ClassCastException here.
        ArrayList<CouponBean> cos = (ArrayList<CouponBean>) coupons;
        Intent intent = new Intent(this, UseCashActivity.class);
        Set<String> strings = choiceCoupons.keySet();
        StringBuffer choidss = new StringBuffer();
        // Every coupon already chosen in any store is joined by commas, e.g. ids 7 and 9 give
        // "7,9," trimmed to "7,9", and sent as "choiceId" for the picker.
        for (String s : strings) {
            CouponBean couponBean = choiceCoupons.get(s);
            if (couponBean != null) {
                String id1 = couponBean.getId();
                if (!StringUtils.isEmpty(id1)) {
                    choidss.append(id1).append(",");
                }
            }
        }
        String endCHoices = choidss.toString();
        if (!StringUtils.isEmpty(endCHoices)) {
            endCHoices = endCHoices.substring(0, endCHoices.length() - 1);
            intent.putExtra("choiceId", endCHoices);
        } else {
            intent.putExtra("choiceId", "");
        }
        intent.putParcelableArrayListExtra("datass", cos);
        // Request code 3000 routes the picker's answer to the coupon branch of onActivityResult.
        startActivityForResult(intent, 3000);
    }

    @Override
    public void onMessage(String id, String message) {
        Log.i("sdfa", "id-->" + id + "--->message:" + message);
        try {
            // A new note for the same id replaces the earlier one, so only the latest text is
            // sent.
            messages.put(id, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
