/*
 * Binds a list of ordered goods to rows of the order_goodetail_item layout, with one
 * OrderDetailGoodBean per row. The list view calls getCount and then getView for each position.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and
 * reuses that holder on recycled rows. It then writes the title, price, quantity, cover image, SKU
 * text and refund visibility from the bean at that position. The list given to the constructor is
 * kept as is, so the count and the rows follow whatever it holds when the list view next asks.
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
import com.meldarel.activities.OrderGoodDetailActivity;
import com.meldarel.bean.OrderDetailGoodBean;
import com.meldarel.utils.GlideUtils;

import java.util.ArrayList;

public class OrderGoodDetailAdapter extends BaseAdapter {

    private ArrayList<OrderDetailGoodBean> datas;

    private Context mContext;

    private OrderGoodDetailActivity activity;

    private LayoutInflater inflater;

    public OrderGoodDetailAdapter(ArrayList<OrderDetailGoodBean> datas, Context mContext) {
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

        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its child lookups are done once and cached in the tag; later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_goodetail_item, parent, false);
            holder = new ViewHolder();
            holder.shopImg = (ImageView) convertView.findViewById(R.id.shopImg);
            holder.shopContext = (TextView) convertView.findViewById(R.id.shopContext);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.sevenDay = (TextView) convertView.findViewById(R.id.sevenDay);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.refundTv = (TextView) convertView.findViewById(R.id.refund_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderDetailGoodBean item = datas.get(position);

        // An empty title, price, number or SKU shows blank, so a recycled row keeps nothing of
        // the previous item.
        String title = item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.shopContext.setText(title);
        } else {
            holder.shopContext.setText("");
        }

        // price is stored in cents
        String goodPrice = item.getPurchase_price();
        if (!TextUtils.isEmpty(goodPrice)) {
            // Dividing by 100.0 forces floating-point division, and the text comes from Double's
            // own formatting: "1999" shows 19.99, while "2000" shows 20.0 with one decimal. A
            // value that is not a number makes parseDouble throw NumberFormatException.
            String StrPrice = "" + Double.parseDouble(goodPrice) / 100.0;
            holder.money.setText(StrPrice);
        } else {
            holder.money.setText("");
        }


        String number = item.getNumber();
        if (!TextUtils.isEmpty(number)) {
            holder.num.setText(number);
        } else {
            holder.num.setText("");
        }

        String Url = item.getCover();
        if (!TextUtils.isEmpty(Url)) {
            GlideUtils.loadImg(mContext, Url, holder.shopImg);
        }

        String sku_value = item.getSku_value();
        if (!TextUtils.isEmpty(sku_value)) {
            // S starts as null, so the first += yields the text "null" before the first part, and
            // the replace below strips it. For "Red;XL" the parts are Red and XL, S becomes
            // "nullRedXL", then "RedXL". The replace also removes "null" wherever it appears
            // inside the SKU parts.
            String S = null;
            String split[] = sku_value.split(";");
            for (String Str : split) {
                S += Str;
            }
            S = S.replace("null", "");
            holder.type.setText(S);
        } else {
            holder.type.setText("");
        }

        // status is read as a public field on the bean, not through a getter. Codes 10, 20, 21 and
        // 22 each hide the refund text. Any other code, or an empty status, leaves its visibility
        // as the layout or the row's previous binding set it.
        String status = item.status;
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("10")) {
//                等待买家付款
                holder.refundTv.setVisibility(View.GONE);
            }

            if (status.equals("20")) {
//              待发货
                holder.refundTv.setVisibility(View.GONE);
            }

            if (status.equals("21")) {
//              待收货
                holder.refundTv.setVisibility(View.GONE);
            }

            if (status.equals("22")) {
//              待评价
                holder.refundTv.setVisibility(View.GONE);
            }

            if (status.equals("22")) {
                holder.refundTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row; getView reaches it again through the
     * view's tag.
     */
    class ViewHolder {
        public ImageView shopImg;
        public TextView shopContext;
        public TextView type;
        public TextView sevenDay;
        public TextView money;
        public TextView num;
        public TextView refundTv;
    }


}
