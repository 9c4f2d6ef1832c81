/*
 * Binds a list of store orders to the rows of an order list, and wires the actions each row offers
 * according to the order's status code. getView fills a recycled holder with the store logo, name,
 * total, freight and an inner list of goods, then attaches listeners to the three row buttons.
 * Payment runs through two dialogs, PaySecondPop for the summary and PayPop for choosing the
 * method. The two dialogs talk to each other only through the adapter fields MODE, PayStyle,
 * pay_sn, goodPrice and balance, so those fields hold whatever row last wrote them. Events the
 * host must handle go out through OnPaySucessListener, which has to be set before those buttons
 * are used.
 */
package com.meldarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.activities.MyOrdersActivity;
import com.meldarel.activities.OrderGoodDetailActivity;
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
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAllAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's own list, not a copy, so deleting an order removes it from the same
     * ArrayList the owner passed in.
     */
    private ArrayList<MyOrderStoreBean> datas;
    private LayoutInflater inflater;
    /**
     * Replaced on every getView call, so it only refers to the goods adapter of the row bound most
     * recently; each row's inner list keeps its own adapter.
     */
    private MyOrderGoodAdapter goodAdapter;
    /**
     * Only assigned through setOnPaySuccessListener and called without a null check, so it must be
     * set before any row button that reports to it is clicked.
     */
    public OnPaySucessListener mOnPaySucessListener;
    private ZProgressHUD dialog;
    /**
     * Sent as pay_sn by initPay; getView overwrites it for each row bound, and the pay button
     * reloads it from its own row before opening the dialog.
     */
    private String pay_sn;
    /**
     * Compared numerically with orders_count and goods_count values; getView reads it from the
     * balance field of a MyOrderFragment constructed on the spot each time a row is bound.
     */
    private int balance;
    /**
     * Holds WX, ALIPAY or BALANCE once a method is picked and is empty otherwise; initPay will not
     * post while it is empty.
     */
    private String MODE = "";
    private PaySecondPop paySecondPop;
    /**
     * Besides being displayed, initPay compares this label with the ALIPAY and WX labels to decide
     * how to read the server reply, so each place that picks a mode also sets the matching label.
     */
    private String PayStyle = "";
    private PayPop payPop;
    /**
     * goods_count of the row bound or paid for last; initStylePop compares it with balance to
     * decide whether the balance option can be chosen.
     */
    private String goodPrice;
    /**
     * The three values MODE can take when a method is picked; they are posted unchanged as the
     * "mode" parameter.
     */
    private String WX = "weixin";
    private String ALIPAY = "alipay";
    private String BALANCE = "balance";
    /**
     * Delete-confirmation dialog, kept in a field so its own item listener can dismiss it.
     */
    private AlertView alertView;
    /**
     * Receipt-confirmation dialog shared by both receipt buttons of a row and rebuilt on each
     * click.
     */
    private AlertView mAlertView;

    /**
     * mContext is cast to Activity in the ALIPAY flow and used to start activities, so it must be
     * an Activity for those paths to work.
     */
    public OrderAllAdapter(ArrayList<MyOrderStoreBean> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an order is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; a recycled view brings its holder through
        // the tag and may still show another order's values.
        OrderViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order_all, parent, false);
            holder = new OrderViewHolder();
            holder.shopImg = (ImageView) convertView.findViewById(R.id.shopImg);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.shopState = (TextView) convertView.findViewById(R.id.shopState);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.allMoney = (TextView) convertView.findViewById(R.id.allMoney);
            holder.yunMoney = (TextView) convertView.findViewById(R.id.yunMoney);
            holder.orderItemBlack1 = (TextView) convertView.findViewById(R.id.orderItemBlack1);
            holder.orderItemBlack2 = (TextView) convertView.findViewById(R.id.orderItemBlack2);
            holder.orderItemYellow = (TextView) convertView.findViewById(R.id.orderItemYellow);
            holder.shopList = (NoScrollListView) convertView.findViewById(R.id.shopList);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Captured as final so the click handlers below act on this row's order rather than on
        // whatever the shared fields describe later.
        final MyOrderStoreBean item = datas.get(position);

        String logoUrl = item.logo;
        if (!TextUtils.isEmpty(logoUrl)) {
            GlideUtils.loadImg(mContext, logoUrl, holder.shopImg);
        }
        String name = item.name;
        if (!TextUtils.isEmpty(name)) {
            holder.shopName.setText(name);
        }
        // Written for every row bound, so after scrolling it holds the last bound row's goods
        // amount until a pay button resets it.
        goodPrice = item.goods_count;
        final String orderPrice = item.orders_count;
        LogUtils.e("price   " + orderPrice);
        if (!TextUtils.isEmpty(orderPrice)) {

            // Divided by 100 as a double and shown with Java's default formatting, e.g. "12345"
            // shows 123.45 and "1000" shows 10.0; a non-numeric value throws NumberFormatException
            // here.
            double i = (Double.parseDouble(orderPrice)) / 100;
            holder.allMoney.setText(i + "");
        }
        final String id = item.id;
        // Overwritten for every row like goodPrice, which is why the pay handler reloads pay_sn
        // from its own item.
        pay_sn = item.pay_sn;
        // The fragment is created only to read its balance field, so balance holds whatever value
        // that class gives the field at construction.
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        balance = myOrderFragment.balance;
        String status = item.status;

        if(!TextUtils.isEmpty(status)){
            // Status codes and their row text: "10" awaiting payment, "20" awaiting shipment, "21"
            // awaiting receipt, "22" awaiting review, "23" completed. Each branch sets the
            // visibility of all three buttons and the labels that other branches change, so a
            // recycled row keeps nothing of its last order.
            if (status.equals("10")) {
                holder.shopState.setText("等待买家付款");
                holder.orderItemBlack1.setVisibility(View.VISIBLE);
                holder.orderItemBlack2.setText("联系卖家");
                holder.orderItemBlack2.setVisibility(View.VISIBLE);
                holder.orderItemYellow.setText("立即支付");
                holder.orderItemYellow.setVisibility(View.VISIBLE);
                // Looks up the store's IM user id and opens a chat with it through initIm.
                holder.orderItemBlack2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initIm(item.store_id);
                    }
                });
                holder.orderItemBlack1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e(id);
                        alertView = new AlertView("温馨提示", "确认删除该订单吗?", "取消",
                                new String[]{"确定"},
                                null,
                                mContext,
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // The code treats -1 as the cancel choice and dismisses; every
                                // other position goes on to delete.
                                if(position == -1){
                                    alertView.dismiss();
                                }

                                if (position != -1) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // Sends a DELETE to Urls.GETORDER + "/" + id with an empty
                                    // map; a failure, or any reply other than code 200 with
                                    // message "success", leaves both the row and the dialog as
                                    // they are.
                                    HttpHelper.delete(Urls.GETORDER + "/" + id, map, new OkHttpClientManager.OnResultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            LogUtils.e(result);
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                if (jsonObject.getInt("code") == 200 && jsonObject.getString("message").equals("success")) {
                                                    ToastUtils.showToast("删除订单成功");
                                                    // Removes by object rather than index, so the right
                                                    // order goes even if the list shifted after this row
                                                    // was bound; notifyDataSetChanged then rebinds the
                                                    // rows.
                                                    datas.remove(item);
                                                    notifyDataSetChanged();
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
                });
                // Opens the summary dialog for this order and lets the user pick a method through
                // the checkboxes or initStylePop; initPay then posts the payment.
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fields may have been overwritten by later rows
                        pay_sn = item.pay_sn;
                        goodPrice = item.goods_count;
                        // A new dialog is built on every click and replaces the field, so the
                        // handlers below and the later payment callbacks all use the dialog from
                        // the latest click.
                        paySecondPop = new PaySecondPop(
                                mContext,
                                android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                        paySecondPop.show();


                        // Cleared so a method picked in an earlier dialog is not reused; the user
                        // must pick again before initPay will post.
                        MODE = "";
                        //余额不足在此进行判断
                        if (Long.parseLong(orderPrice) <= Long.parseLong("" + balance)) {
                            PayStyle = "请选择支付方式";
                        } else {
                            PayStyle = "请选择支付方式";
                        }

                        // Both branches above set the same prompt, so the summary always opens
                        // asking for a payment method.
                        paySecondPop.payStyleTv.setText(PayStyle);
                        String price = "";
                        try {
                            // A converted amount containing a dot is rebuilt from its two parts,
                            // e.g. "123.45" gives "123.45元"; one without a dot gets ".00", e.g.
                            // "123" gives "123.00元". Any exception leaves the amount label
                            // unchanged.
                            price = AmountUtils.changeF2Y(orderPrice);
                            LogUtils.e("price   " + orderPrice);
                            if (price.contains(".")) {
                                String[] split = price.split("\\.");
                                paySecondPop.howMuchTv.setText(split[0] + "." + split[1] + "元");
                            } else {
                                paySecondPop.howMuchTv.setText(price + ".00元");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The close text and the back icon only dismiss; MODE keeps its value
                        // until the next pay click clears it.
                        paySecondPop.outTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                            public void onClick(View view) {
                                initStylePop();
                            }
                        });

                        // Submitting goes through initPay, which checks MODE and pay_sn before any
                        // request is made.
                        paySecondPop.submitNextTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initPay();
                            }
                        });
                        // Tapping a method's text checks its box, which runs that box's listener
                        // below; together the two listeners keep the boxes mutually exclusive.
                        paySecondPop.tv_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                paySecondPop.cb_weixin.setChecked(true);

                            }
                        });
                        paySecondPop.tv_alipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                paySecondPop.cb_zhifubao.setChecked(true);
                            }
                        });
                        paySecondPop.cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    // The other box is unchecked first because its listener, which
                                    // runs right away, sets MODE to empty; assigning WX afterwards
                                    // leaves WX as the final value. With the steps swapped,
                                    // switching from one box to the other would leave MODE empty.
                                    paySecondPop.cb_zhifubao.setChecked(false);
                                    Log.i("dsafa", "这里22");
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
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                Log.i("dsafa", "这里1");
                                if (b) {
                                    // Same ordering as the other box: unchecking it first clears
                                    // MODE, and then ALIPAY is assigned and survives.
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

                    // Builds the method dialog, showing the balance split into two labels and
                    // enabling the balance option only when balance covers goodPrice. Choosing any
                    // option sets MODE and PayStyle together, updates the summary label and closes
                    // this dialog.
                    private void initStylePop() {
                        payPop = new PayPop(
                                mContext,
                                android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                        payPop.show();
                        String balanceone = "";
                        String balancetwo = "";
                        // Splits the converted balance at the dot, e.g. "12.50" gives "12" and
                        // "50". Without a dot, zero gives "0" and "00", and any other value gives
                        // the whole string and "00"; an exception leaves both labels empty.
                        try {
                            String balanceStr = AmountUtils.changeF2Y(balance + "");
                            if (balanceStr.contains(".")) {
                                String[] split = balanceStr.split("\\.");
                                balanceone = split[0];
                                balancetwo = split[1];
                            } else if (balance == 0) {
                                balanceone = "0";
                                balancetwo = "00";
                            } else {
                                balanceone = balanceStr;
                                balancetwo = "00";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With goodPrice 500 and balance 300, the balance row is greyed, made
                        // unclickable and the shortage text is shown. With balance 500 or more,
                        // only the next branch runs and attaches the choice listener; the two
                        // conditions are exact complements.
                        if (Long.parseLong(goodPrice) > Long.parseLong(balance + "")) {
                            payPop.balanceTv1.setTextColor(Color.rgb(182, 182, 182));
                            payPop.balanceTv2.setTextColor(Color.rgb(182, 182, 182));
                            payPop.balanceLl.setClickable(false);
                            payPop.nobalanceTv.setVisibility(View.VISIBLE);
                            payPop.balanceOneTv.setText(balanceone + ".");
                            payPop.balanceTwoTv.setText(balancetwo);
                        }
                        if (Long.parseLong(balance + "") >= (Long.parseLong(goodPrice))) {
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
                            public void onClick(View view) {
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
                            public void onClick(View view) {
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

                    // Posts only when a method was picked and the order has a pay number; the
                    // reply is read according to PayStyle, not MODE.
                    private void initPay() {
                        if (StringUtils.isEmpty(MODE)) {
                            ToastUtils.showToast("请选择支付方式");
                        } else {
                            HashMap<String, String> payMap = new HashMap<>();
                            // Without a pay number nothing is posted and an error toast is shown
                            // instead.
                            if (!TextUtils.isEmpty(pay_sn)) {
                                payMap.put("pay_sn", pay_sn);
                                if (!TextUtils.isEmpty("" + id)) {
                                    payMap.put("order_id", "" + id);
                                }

                                if (!TextUtils.isEmpty(MODE)) {
                                    payMap.put("mode", MODE);
                                }
                                if (!TextUtils.isEmpty("" + orderPrice)) {
                                    payMap.put("total_money", "" + orderPrice);
                                }
                                LogUtils.e(pay_sn + "///" + id + "///" + MODE + "///" + orderPrice);
                                // Posts pay_sn, order_id, mode and total_money, which is the raw
                                // orders_count value. A network failure is ignored and the summary
                                // dialog stays open.
                                HttpHelper.post(Urls.PAY, payMap, new OkHttpClientManager.OnResultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtils.e(result);
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // The message is read only to require that key. A
                                            // reply to a balance payment matches neither branch
                                            // below, so nothing further happens with it in this
                                            // method.
                                            jsonObject.getString("message");
                                            //支付宝支付
                                            if (PayStyle.equals("支付宝支付")) {
                                                // In the ALIPAY case "data" is a string passed
                                                // unchanged to Pay.Alipay, with mContext cast to
                                                // Activity.
                                                String data = jsonObject.getString("data");
                                                Pay.Alipay((Activity) mContext, data, new Pay.OnPayZhiBaoSuccessListener() {
                                                    @Override
                                                    public void onSuccessAlipay() {
                                                        // Success is reported to the host with the argument
                                                        // "all".
                                                        mOnPaySucessListener.onPaySucess("all");
                                                    }

                                                    @Override
                                                    public void onFaile() {
                                                        if (paySecondPop.isShowing() && paySecondPop != null) {
                                                            paySecondPop.dismiss();
                                                        }
                                                        // On failure the summary is closed if it is showing,
                                                        // and MyOrdersActivity is switched to item 1.
                                                        MyOrdersActivity.setCurrentItem(1);
                                                    }
                                                });
                                            }
                                            //微信支付
                                            if (PayStyle.equals("微信支付")) {
                                                // In the WX case "data" is an object whose appid,
                                                // noncestr, package, partnerid, prepayid, timestamp
                                                // and sign go to Pay.WxPayOrder together with a new
                                                // progress HUD. A missing key throws JSONException,
                                                // which is caught below, and no payment call is
                                                // made.
                                                JSONObject object = jsonObject.getJSONObject("data");
                                                String wxAppid = object.getString("appid");
                                                String wxNonceStr = object.getString("noncestr");
                                                String wxPackage = object.getString("package");
                                                String wxMchid = object.getString("partnerid");
                                                String wxPrepayid = object.getString("prepayid");
                                                String wxTimestamp = object.getString("timestamp");
                                                String wxSign = object.getString("sign");
                                                dialog = new ZProgressHUD(mContext);
                                                dialog.setMessage("加载中...");
                                                dialog.setSpinnerType(2);
                                                dialog.setCanceledOnTouchOutside(true);
                                                Pay.WxPayOrder(mContext, wxAppid, wxMchid, wxPrepayid,
                                                        wxPackage, wxNonceStr, wxTimestamp, wxSign, dialog);
                                                // Closes the summary dialog one second later through
                                                // App's handler if it is still showing; this branch
                                                // does not call mOnPaySucessListener.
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
            // Only the remind button is shown; it sends the seller an IM message through sendTip.
            // The yellow button is hidden but still gets a toast listener.
            if (status.equals("20")) {
                holder.shopState.setText("待发货");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setText("提醒卖家发货");
                holder.orderItemBlack2.setVisibility(View.VISIBLE);
                holder.orderItemYellow.setText("确认收货");
                holder.orderItemYellow.setVisibility(View.GONE);
                holder.orderItemBlack2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendTip(item);
                    }
                });
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext, "确认收货", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Only the yellow button is shown; both it and the hidden black2 button get the same
            // receipt confirmation.
            if (status.equals("21")) {
                holder.shopState.setText("待收货");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setText("提醒卖家发货");
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("确认收货");
                holder.orderItemYellow.setVisibility(View.VISIBLE);
                holder.orderItemBlack2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlertView = new AlertView("温馨提示", "确认收货了吗？", "取消",
                                new String[]{"确定"},
                                null,
                                mContext,
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if(position == -1){
                                    mAlertView.dismiss();
                                }else {
                                    HashMap<String, String> map = new HashMap<>();
                                    // Sends a PUT to Urls.SURE_GET with the order id filled into
                                    // its format; any reply that arrives counts as success and
                                    // notifies the host, whatever the body says.
                                    HttpHelper.put(String.format(Urls.SURE_GET, id), map, new OkHttpClientManager.OnResultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            mOnPaySucessListener.onSureGetSucess();
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            ToastUtils.showToast("失败");
                                        }
                                    });

                                }
                            }
                        });
                        mAlertView.show();
                    }
                });
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //确认收货
                        mAlertView = new AlertView("温馨提示", "确认收货了吗？", "取消",
                                new String[]{"确定"},
                                null,
                                mContext,
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if(position == -1){
                                    mAlertView.dismiss();
                                }else {
                                    HashMap<String, String> map = new HashMap<>();
                                    HttpHelper.put(String.format(Urls.SURE_GET, id), map, new OkHttpClientManager.OnResultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            mOnPaySucessListener.onSureGetSucess();
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            ToastUtils.showToast("失败");
                                        }
                                    });
                                }
                            }
                        });
                        mAlertView.show();
                    }
                });
            }
            if (status.equals("22")) {
                holder.shopState.setText("待评价");
                final String ids = item.id;
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("去评价");
                holder.orderItemYellow.setVisibility(View.VISIBLE);
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the order id to the host, which decides how to start the
                        // evaluation.
                        mOnPaySucessListener.onEvaSucess(ids);
                    }
                });
            }
            // Hides all three buttons, so only the state text tells the user the order is done.
            if (status.equals("23")) {
                holder.shopState.setText("交易成功");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("删除订单");
                holder.orderItemYellow.setVisibility(View.GONE);
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext,"删除订单",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // Freight is shown as the raw string, unlike the total, which is divided by 100.
        String freight = item.logistics_price;
        holder.yunMoney.setText(freight);
        ArrayList<MyOrderGoodBean> goods = item.getGoods();
        goodAdapter = new MyOrderGoodAdapter(mContext, goods);
        holder.shopList.setAdapter(goodAdapter);
        // Sums each good's number field, e.g. numbers "2" and "3" give "5", and an empty goods
        // list gives "0"; a non-numeric number throws NumberFormatException.
        int count = 0;
        for (MyOrderGoodBean bean : goods) {
            count = count + Integer.valueOf(bean.number);
        }
        if (!TextUtils.isEmpty(count + "")) {
            holder.number.setText(count + "");
        }
        // Tapping elsewhere on the row opens OrderGoodDetailActivity with the order id as "id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderGoodDetailActivity.class).putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Must be called before the payment, receipt or evaluation buttons are used, since the adapter
     * calls the listener without a null check.
     */
    public void setOnPaySuccessListener(OnPaySucessListener monPaySucessListener) {
        mOnPaySucessListener = monPaySucessListener;
    }

    /**
     * Held in the row's tag so findViewById runs only when a row is first inflated.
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
    }

    public interface OnPaySucessListener {
        /**
         * Called with "all" after a successful ALIPAY payment.
         */
        void onPaySucess(String string);

        /**
         * Called when the receipt PUT returns any reply.
         */
        void onSureGetSucess();

        /**
         * Called with the order id when the evaluate button is tapped.
         */
        void onEvaSucess(String id);
    }

    //提醒卖家
    private void sendTip(MyOrderStoreBean item) {
        // Builds a reminder text containing the order id, looks up the store's IM user and sends
        // the text in a one-to-one conversation; only success gives feedback, and every error is
        // dropped.
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("买家提醒您:\n订单号："+item.id+"\n请尽快发货！");
        // addElement returning 0 is taken as success; any other result means no request is made
        // and nothing is sent.
        if (msg.addElement(elem) == 0) {
            HashMap<String, String> mapChat = new HashMap<>();
            mapChat.put("id", item.store_id);
            strangecity.com.mylibrary.utils.LogUtils.e("腾讯im店铺id",item.store_id);
            // The store id goes both into the Urls.IM_S format and into the map as "id";
            // data.store_uid in the reply is the IM user to message, and optString gives an empty
            // string when that key is absent.
            HttpHelper.get(String.format(Urls.IM_S,item.store_id), mapChat, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String store_uid = jsonObject1.optString("store_uid");
                        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, store_uid);
                        // msg was built before the lookup and is captured by this callback, so the
                        // same message object is sent once the uid arrives.
                        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(TIMMessage msg) {
                                ToastUtils.showToast("提醒卖家发货发送消息成功!");
                            }
                        });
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


    /**
     * 从店生成里面进入聊天界面的请求
     */
    private void initIm(String id) {
        // Runs the same store lookup as sendTip, but opens ChatActivity for the returned uid
        // instead of sending a message.
        HashMap<String, String> mapChat = new HashMap<>();
        mapChat.put("id", id);
        strangecity.com.mylibrary.utils.LogUtils.e("腾讯im店铺id",id);
        HttpHelper.get(String.format(Urls.IM_S,id), mapChat, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String store_uid = jsonObject1.optString("store_uid");
                    // Passes the uid as "identify" and C2C as "type", and starts the chat from
                    // mContext.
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
