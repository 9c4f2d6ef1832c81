/*
 * Shows unpaid orders grouped by store, one row per store with its logo, name, total in yuan,
 * summed goods count and a selection checkbox. Rows with status "10" also get contact, cancel and
 * pay buttons. The pay button opens a PaySecondPop where the user picks WeChat, Alipay or, through
 * a PayPop, balance; initPay then posts the order to Urls.PAY and passes the response to Pay or
 * shows the balance result. The rows and dialogs share their state through adapter fields (pay_sn,
 * balance, MODE, PayStyle and the current popups), so each step reads whatever the last handler
 * wrote. Checkbox clicks go to CcListener, finished payments go to OnPaySucessListener, and
 * cancelling deletes the order on the server and then removes it from the list.
 */
package com.meldarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.bean.MyOrderGoodBean;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.fragments.MyOrderFragment;
import com.meldarel.pay.Pay;
import com.meldarel.utils.AmountUtils;
import com.meldarel.utils.GlideUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PayPop;
import com.meldarel.utils.PaySecondPop;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.NoScrollListView;
import com.meldarel.view.ZProgressHUD;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *待付款adapter
 */

public class PayMentAdapter extends BaseAdapter {
    /**
     * Built once in the constructor from the given context and used to inflate every row.
     */
    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, so the caller and this adapter see the same list,
     * including rows that delete removes.
     */
    private ArrayList<MyOrderStoreBean> datas;
    /**
     * Must be an Activity whenever Alipay is chosen, because initPay casts it to Activity before
     * calling Pay.Alipay.
     */
    private Context mContext;
    private PayPop payPop;
    /**
     * Shared by all rows: each bind overwrites it, and the pay click sets it again to that row's
     * value just before initPay reads it.
     */
    private String pay_sn;
    /**
     * Compared directly with orders_count, so it is in the same unit as the order total, which is
     * shown after dividing by 100.
     */
    private int balance;

    /**
     * Payment mode sent as "mode": one of WX, ALIPAY or BALANCE, or empty when nothing is chosen,
     * which initPay refuses.
     */
    private String MODE = "";
    /**
     * Label shown in the pay dialog; initPay also uses it, not MODE, to decide how to handle the
     * server response.
     */
    private String PayStyle = "";
    /**
     * Values the server receives in the "mode" field.
     */
    private String WX = "weixin";
    private String ALIPAY = "alipay";
    private String BALANCE = "balance";
    /**
     * Dialog of the payment currently in progress; each pay click replaces it, and the chooser and
     * response handlers reach it through this field.
     */
    private PaySecondPop paySecondPop;
    /**
     * Progress indicator created for each WeChat payment and handed to Pay.WxPayOrder.
     */
    private ZProgressHUD dialog;

    /**
     * Keeps the list and the context and gets an inflater from the context; nothing is bound until
     * getView runs.
     */
    public PayMentAdapter(ArrayList<MyOrderStoreBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per store order in the shared list.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids move when delete removes a row.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OrderViewHolder holder;
        // A new row looks up its child views once and stores them in the tag; a recycled row
        // reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_my_order_all, viewGroup, false);
            holder = new OrderViewHolder();
            holder.shopImg = (ImageView) view.findViewById(R.id.shopImg);
            holder.shopName = (TextView) view.findViewById(R.id.shopName);
            holder.shopState = (TextView) view.findViewById(R.id.shopState);
            holder.number = (TextView) view.findViewById(R.id.number);
            holder.allMoney = (TextView) view.findViewById(R.id.allMoney);
            holder.yunMoney = (TextView) view.findViewById(R.id.yunMoney);
            holder.orderItemBlack1 = (TextView) view.findViewById(R.id.orderItemBlack1);
            holder.orderItemBlack2 = (TextView) view.findViewById(R.id.orderItemBlack2);
            holder.orderItemYellow = (TextView) view.findViewById(R.id.orderItemYellow);
            holder.shopList = (NoScrollListView) view.findViewById(R.id.shopList);
            holder.paymentCc = (CheckBox) view.findViewById(R.id.payMent_cc);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }
        final MyOrderStoreBean item = datas.get(position);

        String icon = item.logo;
        if (!TextUtils.isEmpty(icon)) {
            GlideUtils.loadImg(mContext, icon, holder.shopImg);
        }
        String name = item.name;
        if (!TextUtils.isEmpty(name)) {
            holder.shopName.setText(name);
        }
        String allOrderPrice = item.orders_count;
        if (!TextUtils.isEmpty(allOrderPrice)) {
            // orders_count is stored in hundredths, so "12345" becomes 123.45, and "1200" becomes
            // 12.0 because a double prints that way.
            double v = Double.parseDouble(allOrderPrice);
            v = v / 100;
            holder.allMoney.setText(v + "");
        }
        holder.paymentCc.setVisibility(View.VISIBLE);
        // The saved state is applied before the listener is set, and because this is a click
        // listener, setChecked here does not report anything.
        holder.paymentCc.setChecked(item.isCheck);
        holder.paymentCc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the new state back to the bean so a recycled row can restore it, then
                // reports 1 for checked or 0 for unchecked, with the amount, id and pay_sn.
                datas.get(position).isCheck = ((CheckBox) v).isChecked();
                if (listener != null) {
                    if (((CheckBox) v).isChecked()) {
                        listener.OnListener(1, position, item.orders_count, item.id, item.pay_sn);
                    } else
                        listener.OnListener(0, position, item.orders_count, item.id, item.pay_sn);
                }
            }
        });

        //确定全局的订单id
        final String id = item.id;
        // Overwritten on every bind, so after a scroll it holds the last bound row's value.
        pay_sn = item.pay_sn;
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        // The balance comes from the balance field of a MyOrderFragment created at this point.
        balance = myOrderFragment.balance;
        //订单状态
        String status = item.status;
        // Only status "10" sets the state text and the button handlers; for any other status this
        // block is skipped.
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("10")) {
                holder.shopState.setText("等待买家付款");
                holder.orderItemBlack2.setText("联系卖家");
                holder.orderItemBlack1.setText("取消订单");
                holder.orderItemYellow.setText("立即支付");
                holder.orderItemBlack2.setOnClickListener(new View.OnClickListener() {
                    // The contact button passes the store id to initIm, which looks up the store's
                    // chat account.
                    @Override
                    public void onClick(View v) {
                        //调用IM接口
                        initIm(item.store_id);
                    }
                });
                //取消订单
                holder.orderItemBlack1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel shows a confirmation first; position is the index this row had
                        // when it was bound.
                        delete(id, position);
                    }
                });
                //立即支付
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field holds the last bound row's pay_sn; this row's order is paid.
                        pay_sn = item.pay_sn;
                        // A new fullscreen dialog is created on each click, and its listeners are
                        // attached below.
                        paySecondPop = new PaySecondPop(mContext, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                        paySecondPop.show();
                        // Cleared so that a method picked in an earlier dialog is not reused;
                        // submitting without a choice only shows a toast.
                        MODE = "";
                        // Both branches set the same prompt, so the label always starts as the
                        // request to choose a method.
                        if (Long.parseLong(allOrderPrice) > Long.parseLong(balance + "")) {//不能
                            PayStyle = "请选择支付方式";
                        } else
                            PayStyle = "请选择支付方式";
                        paySecondPop.payStyleTv.setText(PayStyle);
                        try {
                            // The amount is converted for display; if the result is "12.5" it is
                            // shown as "12.5元", and if it is "12" it becomes "12.00元". A
                            // conversion error is printed and the amount text is left unchanged.
                            String s = AmountUtils.changeF2Y(allOrderPrice);//单位转化
                            if (s.contains(".")) {
                                String[] split = s.split("\\.");
                                paySecondPop.howMuchTv.setText(split[0] + "." + split[1] + "元");
                            } else {
                                paySecondPop.howMuchTv.setText(s + ".00" + "元");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both the text link and the back icon just close the dialog, keeping MODE
                        // as it was.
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
                        // Tapping the method label opens the chooser popup, which can also offer
                        // balance payment.
                        paySecondPop.payStyleTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initStylePop();
                            }
                        });
                        // Submit starts the payment with whatever MODE holds at that moment.
                        paySecondPop.submitNextTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initPay();
                            }
                        });

                        // Tapping a label checks its box, which runs the checked-change listener
                        // below.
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
                        // The two boxes exclude each other. When WeChat is checked, the Alipay box
                        // is cleared first, and its listener sets MODE to ""; MODE = WX then runs
                        // after that. The reverse order would leave MODE empty.
                        paySecondPop.cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    //微信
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
                                    //支付宝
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

                    //支付方式弹窗
                    private void initStylePop() {
                        // A new chooser is built on each open; its balance row is only usable when
                        // the balance covers the total.
                        payPop = new PayPop(mContext, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                        payPop.show();
                        String balanceone = "";
                        String balancetwo = "";
                        try {
                            // The balance is split into whole and fractional text for two views;
                            // for example "56.78" gives "56" and "78", and a value without a dot
                            // gets "00".
                            String s = AmountUtils.changeF2Y(balance + "");//单位转化
                            if (s.contains(".")) {
                                String[] split = s.split("\\.");
                                balanceone = split[0];
                                balancetwo = split[1];
                            } else if (balance == 0) {
                                balanceone = s;
                                balancetwo = "00";
                            } else {
                                balanceone = s;
                                balancetwo = "00";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The balance is below the total, so the row is greyed out and made
                        // unclickable, the shortage notice is shown, and the amount still appears.
                        if (Long.parseLong(allOrderPrice) > Long.parseLong(balance + "")) {//不能
                            payPop.balanceTv1.setTextColor(Color.rgb(182, 182, 182));
                            payPop.balanceTv2.setTextColor(Color.rgb(182, 182, 182));
                            payPop.balanceLl.setClickable(false);
                            payPop.nobalanceTv.setVisibility(View.VISIBLE);
                            payPop.balanceOneTv.setText(balanceone + ".");
                            payPop.balanceTwoTv.setText(balancetwo);
                        }
                        // This is the exact complement of the check above (> against >=), so only
                        // one of the two branches runs. Here the balance covers the total and the
                        // row can be selected.
                        if (Long.parseLong(balance + "") >= Long.parseLong(allOrderPrice)) {
                            payPop.balanceOneTv.setText(balanceone + ".");
                            payPop.balanceTwoTv.setText(balancetwo);
                            payPop.balanceLl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //余额--
                                    payPop.balanceChoiceIv.setVisibility(View.VISIBLE);
                                    payPop.alipayChoiceIv.setVisibility(View.GONE);
                                    payPop.wxChoiceIv.setVisibility(View.GONE);
                                    // Setting both MODE and PayStyle keeps the request field and
                                    // the response branch in initPay in agreement.
                                    MODE = BALANCE;
                                    PayStyle = "余额支付";
                                    paySecondPop.payStyleTv.setText(PayStyle);
                                    payPop.dismiss();
                                }
                            });
                        }
                        //支付宝----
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
                        //微信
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

                    // Needs a chosen MODE and a non-empty pay_sn; otherwise it only shows a toast.
                    // total_money is sent in the same unit as orders_count, not in yuan.
                    private void initPay() {
                        if (StringUtils.isEmpty(MODE)) {
                            ToastUtils.showToast("请选择支付方式");
                        } else {


                            HashMap<String, String> payMap = new HashMap<>();
                            if (!TextUtils.isEmpty(pay_sn)) {
                                payMap.put("pay_sn", pay_sn);
                                if (!TextUtils.isEmpty(id + "")) {
                                    payMap.put("order_id", id + "");
                                }
                                if (!TextUtils.isEmpty(MODE)) {
                                    payMap.put("mode", MODE);
                                }
                                if (!TextUtils.isEmpty(allOrderPrice + "")) {
                                    payMap.put("total_money", allOrderPrice + "");
                                }
                                LogUtils.e(pay_sn + "///" + id + "///" + MODE + "///" + allOrderPrice);
                                // The response is handled according to the method label that was
                                // current when it arrives.
                                HttpHelper.post(Urls.PAY, payMap, new OkHttpClientManager.OnResultListener() {
                                    @Override
                                    public void onSuccess(String str) {
                                        LogUtils.e(str);
                                        try {
                                            JSONObject jsonObject = new JSONObject(str);
                                            String message = jsonObject.getString("message");
                                            // The branch is chosen by the PayStyle text, not by
                                            // MODE; every picker sets both together. For 余额支付
                                            // the server pays at once and its message is shown.
                                            if (PayStyle.equals("余额支付")) {
                                                ToastUtils.showToast(message);
                                                // Only code 200 closes the dialog and reports
                                                // "fukuan"; any other code leaves the server's
                                                // message on screen and the dialog open.
                                                if (jsonObject.getInt("code") == 200) {
                                                    paySecondPop.dismiss();
                                                    mOnPaySucessListener.onPaySucess("fukuan");
                                                }
                                            }
                                            if (PayStyle.equals("支付宝支付")) {
                                                // For Alipay, "data" is a string passed to
                                                // Pay.Alipay. Success reports "fukuan", and failure
                                                // closes the dialog if it is still showing.
                                                String data = jsonObject.getString("data");
                                                Pay.Alipay((Activity) mContext, data, new Pay.OnPayZhiBaoSuccessListener() {
                                                    @Override
                                                    public void onSuccessAlipay() {
                                                        mOnPaySucessListener.onPaySucess("fukuan");
                                                    }

                                                    @Override
                                                    public void onFaile() {
                                                        if (paySecondPop.isShowing() && paySecondPop != null) {
                                                            paySecondPop.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                            if (PayStyle.equals("微信支付")) {
                                                // For WeChat, "data" is an object; a missing key
                                                // makes getString throw JSONException, which is
                                                // caught below, and no payment is started.
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                                //微信支付参数整理
                                                String wxAppid = jsonObject1.getString("appid");
                                                String wxNonceStr = jsonObject1.getString("noncestr");
                                                String wxPackage = jsonObject1.getString("package");
                                                String wxMchid = jsonObject1.getString("partnerid");
                                                String wxPrepayid = jsonObject1.getString("prepayid");
                                                String wxTimestamp = jsonObject1.getString("timestamp");
                                                String wxSign = jsonObject1.getString("sign");

                                                // The indicator can be dismissed by touching outside
                                                // it; Pay.WxPayOrder receives it together with the
                                                // signed parameters.
                                                dialog = new ZProgressHUD(mContext);
                                                dialog.setMessage("加载中...");
                                                dialog.setSpinnerType(2);
                                                dialog.setCanceledOnTouchOutside(true);
                                                Pay.WxPayOrder(mContext, wxAppid, wxMchid, wxPrepayid, wxPackage, wxNonceStr, wxTimestamp, wxSign, dialog);
                                                //关闭弹窗
                                                App.getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (paySecondPop.isShowing()) {
                                                            paySecondPop.dismiss();
                                                        }
                                                    }
                                                }, 1000);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A request failure does nothing here: no toast is shown and
                                    // the dialog stays as it is.
                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });
                            } else {
                                Toast.makeText(mContext, "订单有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
        // The row's goods are bound to a nested, non-scrolling list, with a new adapter on each
        // bind.
        ArrayList<MyOrderGoodBean> goodLists = item.getGoods();
        goodAdapter = new MyOrderGoodAdapter(mContext, goodLists);
        holder.shopList.setAdapter(goodAdapter);
        //获取到商品数量
        int num = 0;
        // Adds up the quantities, so goods with numbers "2" and "3" show 5; a value that is not a
        // number makes Integer.valueOf throw.
        for (MyOrderGoodBean bean : goodLists) {
            int number = Integer.valueOf(bean.number);
            num += number;
        }
        //数量
        if (!TextUtils.isEmpty(num + "")) {
            holder.number.setText(num + "");
        }
        return view;
    }

    /**
     * Caches the child views of one row so that getView looks them up only once per inflated view.
     */
    class OrderViewHolder {
        ImageView shopImg;
        TextView shopName;
        TextView shopState;
        TextView number;
        TextView allMoney;
        TextView yunMoney;
        TextView orderItemBlack1;
        TextView orderItemBlack2;
        TextView orderItemYellow;
        NoScrollListView shopList;
        CheckBox paymentCc;
    }

    /**
     * Replaced on every bind, so it refers to the most recently bound row's goods adapter.
     */
    private MyOrderGoodAdapter goodAdapter;
    /**
     * Kept as a field so that the click callback can dismiss the dialog it belongs to.
     */
    private AlertView alertView;

    /**
     * Asks for confirmation, then deletes on the server and, only after a reply with code 200 and
     * message "success", removes the row at the captured position.
     */
    private void delete(String id, int position) {
        alertView = new AlertView("温馨提示", "确认删除该订单吗?", "取消",
                new String[]{"确定"},
                null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position1) {
                // An index of -1 is treated as the cancel button and only closes the dialog; any
                // other index, here only "确定", sends the delete request.
                if (position1 == -1) {
                    alertView.dismiss();
                }
                if (position1 != -1) {
                    HashMap<String, String> map = new HashMap<>();
                    // The order is deleted by sending DELETE to Urls.GETORDER followed by "/" and
                    // the order id, with an empty parameter map.
                    HttpHelper.delete(Urls.GETORDER + "/" + id, map, new OkHttpClientManager.OnResultListener() {
                        @Override
                        public void onSuccess(String str) {
                            LogUtils.e(str);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
                                if (code == 200 && message.equals("success")) {
                                    ToastUtils.showToast("删除订单成功");
                                    // Removes by the position captured at bind time and then
                                    // refreshes, so the rows below shift up and are bound again.
                                    datas.remove(position);
                                    PayMentAdapter.this.notifyDataSetChanged();
                                    alertView.dismiss();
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
        });
        alertView.show();
    }

    private String goodPrice;


    /**
     * When null, checkbox clicks only update the bean's isCheck.
     */
    private CcListener listener;


    public void setListener(CcListener listener) {
        this.listener = listener;
    }

    /**
     * isCheck is 1 when the box was checked and 0 when it was cleared; the amount is the raw
     * orders_count string.
     */
    public interface CcListener {
        void OnListener(int isCheck, int position, String allOrderPrice, String id, String pay_sn);
    }

    /**
     * Receives "fukuan" after a balance payment with code 200 or a successful Alipay payment.
     */
    public interface OnPaySucessListener {//定义接口
        void onPaySucess(String state);
    }

    /**
     * Called without a null check when a payment succeeds, so it must be set before any payment is
     * made.
     */
    public OnPaySucessListener mOnPaySucessListener;

    public void setOnPaySuccessListener(OnPaySucessListener onPaySuccessListener) {
        this.mOnPaySucessListener = onPaySuccessListener;
    }

    /**
     * Gets the store's chat user with a GET to Urls.IM_S formatted with the store id, then opens a
     * one-to-one ChatActivity for that user.
     */
    private void initIm(String store_id) {
        HashMap<String, String> mapChat = new HashMap<>();
        mapChat.put("id", store_id);
        strangecity.com.mylibrary.utils.LogUtils.e("腾讯im店铺id", store_id);
        HttpHelper.get(String.format(Urls.IM_S, store_id), mapChat, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // optString gives an empty string when store_uid is missing, but a missing
                    // "data" object throws, is caught, and no chat is opened.
                    String store_uid = dataJson.optString("store_uid");
                    //点击跳转IM
                    Intent intoChat = new Intent(mContext, ChatActivity.class);
                    intoChat.putExtra("identify", store_uid);
                    intoChat.putExtra("type", TIMConversationType.C2C);
                    mContext.startActivity(intoChat);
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
