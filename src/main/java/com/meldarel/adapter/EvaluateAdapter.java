/*
 * Binds store orders into item_my_order_all rows. Each row shows the logo, the store name, the
 * total converted from fen to yuan, a nested MyOrderGoodAdapter of the goods and the summed goods
 * quantity. For status "22" only, the two black buttons are hidden and the yellow one becomes
 * "去评价". Tapping it passes the order id to OnEvaSucessListener, and the caller decides what
 * evaluation screen or request follows.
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

import com.meldarel.R;
import com.meldarel.bean.MyOrderGoodBean;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.utils.GlideUtils;
import com.meldarel.view.NoScrollListView;

import java.util.ArrayList;

public class EvaluateAdapter extends BaseAdapter{

    private ArrayList<MyOrderStoreBean> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it refers to the goods adapter of the row bound last.
     */
    private MyOrderGoodAdapter goodAdapter;

    /**
     * Called without a null check from the evaluate button, so it must be set before a status "22"
     * row is tapped.
     */
    public OnEvaSucessListener mOnEvaSucessListener;

    public interface OnEvaSucessListener {
        /**
         * Receives the id of the order whose evaluate button was tapped.
         */
        void onEvaSucess(String orderId);
    }

    public void setOnEvaSuccessListener(OnEvaSucessListener onGetSuccessListener) {
        mOnEvaSucessListener = onGetSuccessListener;
    }

    public EvaluateAdapter(ArrayList<MyOrderStoreBean> datas, Context mContext) {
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


        final MyOrderStoreBean item = datas.get(position);
        String logo = item.logo;
        //店铺图片
        if (!TextUtils.isEmpty(logo)) {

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
        // Final so that each row's click listener passes its own order id, not the id of the row
        // bound last.
        final String ids = item.id;

        // Only status "22" changes the buttons. Other statuses leave them as they were inflated or
        // as a recycled row last set them.
        if (!TextUtils.isEmpty(status) && status.equals("22")) {
            orderViewHolder.orderItemBlack1.setVisibility(View.GONE);
            orderViewHolder.orderItemBlack2.setVisibility(View.GONE);
            orderViewHolder.orderItemYellow.setText("去评价");
            orderViewHolder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnEvaSucessListener.onEvaSucess(ids);
                }
            });
        }

        //单个商品数据
        ArrayList<MyOrderGoodBean> goods = item.getGoods();
        goodAdapter = new MyOrderGoodAdapter(mContext, goods);
        orderViewHolder.shopList.setAdapter(goodAdapter);

        int num = 0;
        // Sums each good's quantity, so quantities "1" and "4" show 5. Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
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
     * Caches the row's views, found once at inflation and reused when the row is recycled.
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
