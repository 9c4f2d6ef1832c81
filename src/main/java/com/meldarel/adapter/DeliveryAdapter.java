/*
 * Binds store orders into item_my_order_all rows. Each row shows the logo, the store name, the
 * total converted from fen to yuan, a nested MyOrderGoodAdapter of the order's goods and the
 * summed goods quantity. Only rows with status "20" get the "待发货" state, a hidden yellow button
 * and a "提醒卖家发货" button. Tapping that button runs sendTip, which builds a Tencent IM text message
 * naming the order id and fetches the store's IM user id over HTTP. It then sends the message in a
 * one-to-one conversation with that user.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.bean.MyOrderGoodBean;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.utils.GlideUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.NoScrollListView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import strangecity.com.mylibrary.utils.LogUtils;

public class DeliveryAdapter extends BaseAdapter{

    private ArrayList<MyOrderStoreBean> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it refers to the goods adapter of the row bound last.
     */
    private MyOrderGoodAdapter goodAdapter;

    public DeliveryAdapter(ArrayList<MyOrderStoreBean> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder orderViewHolder;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the row gets its layout params
            // from the list without being attached by the inflater.
            convertView = inflater.inflate(R.layout.item_my_order_all, parent, false);
            orderViewHolder = new OrderViewHolder();
            orderViewHolder.shopImg = (ImageView) convertView.findViewById(R.id.shopImg);
            orderViewHolder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            orderViewHolder.shopState = (TextView) convertView.findViewById(R.id.shopState);
            orderViewHolder.number = (TextView) convertView.findViewById(R.id.number);
            orderViewHolder.allMoney = (TextView) convertView.findViewById(R.id.allMoney);
            orderViewHolder.yunMoney = (TextView) convertView.findViewById(R.id.yunMoney);

            orderViewHolder.orderItemBlack1 = (TextView) convertView.findViewById(R.id.orderItemBlack1);
            orderViewHolder.orderItemBlack2 = (TextView) convertView.findViewById(R.id.orderItemBlack2);
            orderViewHolder.orderItemYellow = (TextView) convertView.findViewById(R.id.orderItemYellow);

            orderViewHolder.shopList = (NoScrollListView) convertView.findViewById(R.id.shopList);
            convertView.setTag(orderViewHolder);
        } else {
            orderViewHolder = (OrderViewHolder) convertView.getTag();
        }


        // Final so that the click listeners below capture this row's order.
        final MyOrderStoreBean item = datas.get(position);
        String logo = item.logo;
        //店铺图片
        if (!TextUtils.isEmpty(logo)) {

            // Skipped when the logo is empty, so a recycled row keeps whatever image it showed
            // before.
            GlideUtils.loadImg(mContext, logo, orderViewHolder.shopImg);
        }
        String name = item.name;
        //店铺名称
        if (!TextUtils.isEmpty(name)) {
            orderViewHolder.shopName.setText(name);
        }

        //店铺总价（分转元）
        String pri = item.orders_count;
        if (!TextUtils.isEmpty(pri)) {
            // Reads orders_count as fen, so "1999" becomes 19.99. parseDouble throws
            // NumberFormatException on text that is not numeric.
            double price = Double.parseDouble(pri);
            price = price / 100;
            orderViewHolder.allMoney.setText(price + "");
        }

        //订单状态
        String status = item.status;
        // Only status "20" changes the state text and the action buttons. Rows with any other
        // status leave these views as they were inflated or last bound.
        if (!TextUtils.isEmpty(status) && status.equals("20")) {
            orderViewHolder.shopState.setText("待发货");
            orderViewHolder.orderItemBlack1.setVisibility(View.GONE);
            orderViewHolder.orderItemBlack2.setText("提醒卖家发货");
            orderViewHolder.orderItemYellow.setText("确认收货");
            orderViewHolder.orderItemYellow.setVisibility(View.GONE);

            // Replaced on every bind, so a recycled row sends the reminder for the order it now
            // shows.
            orderViewHolder.orderItemBlack2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendTip(item);
                }
            });
            orderViewHolder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "待发货确认收货", Toast.LENGTH_SHORT).show();
                }
            });


        }

        //单个商品数据
        ArrayList<MyOrderGoodBean> goods = item.getGoods();
        goodAdapter = new MyOrderGoodAdapter(mContext, goods);
        orderViewHolder.shopList.setAdapter(goodAdapter);

        // Sums each good's quantity, so quantities "2" and "3" show 5. Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
        int num = 0;
        for (MyOrderGoodBean g : goods) {
            String number = g.number;
            int n = Integer.valueOf(number).intValue();
            num += n;
        }
        String numStr = num + "";
        if (!TextUtils.isEmpty(numStr)) {

            orderViewHolder.number.setText(num + "");
        }

        return convertView;
    }

    /**
     * 提醒卖家发货
     *
     * @param item
     */
    private void sendTip(MyOrderStoreBean item) {
        // The message is built before the network call, so the HTTP callback only has to look up
        // the recipient and send.
        TIMMessage msg = new TIMMessage();
        //添加一个文本元素
        TIMTextElem elem = new TIMTextElem();
        elem.setText("买家提醒您:\n订单号：" + item.id + "\n请尽快发货！");

        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            // A non-zero result from addElement means the text was not added, and the reminder
            // stops here without any notice.
            return;
        }
        // A final copy so that the anonymous HTTP callback can send this message.
        final TIMMessage msg1 = msg;

        HashMap<String, String> mapChat = new HashMap<String, String>();
        mapChat.put("id",item.store_id);
        LogUtils.e("腾讯im店铺id",item.store_id);
        // String.format puts the store id into Urls.IM_S, and the same id is also sent as the "id"
        // query parameter.
        HttpHelper.get(String.format(Urls.IM_S, item.store_id), mapChat, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    JSONObject datajson = jsonObject.optJSONObject("data");
                    // Reads data.store_uid from the response; it is the IM identifier used to open
                    // the conversation.
                    String store_uid = datajson.optString("store_uid");
                    // C2C opens a one-to-one conversation with the store's IM user rather than a
                    // group.
                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,store_uid);
                    //发送消息
                    conversation.sendMessage(msg1, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                        @Override
                        public void onError(int code, String desc) {//发送消息失败
                        }

                        @Override
                        public void onSuccess(TIMMessage msg) {//发送消息成功
                            // Only a successful send shows a toast; the error callback shows
                            // nothing.
                            ToastUtils.showToast("提醒卖家发货发送消息成功!");
                        }
                    });
                } catch (JSONException e) {
                    // A response that is not valid JSON only prints the stack trace, and no
                    // message is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });



    }

    /**
     * Caches the row's views, found once when the row is inflated and reused when it is recycled.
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



}
