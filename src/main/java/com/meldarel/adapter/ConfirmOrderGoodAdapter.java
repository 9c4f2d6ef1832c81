/*
 * Shows the goods of an order being confirmed: a square cover image, name, SKU text, quantity and
 * a price split into an integer part and a decimal part shown in two TextViews. getView inflates a
 * row and collects its views into a static ViewHolder on first use, reusing that holder from the
 * tag afterwards. Each field is read straight from the OrderGoodBean at that position.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.OrderGoodBean;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderGoodAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderGoodBean> datas;

    public ConfirmOrderGoodAdapter(Context mContext, ArrayList<OrderGoodBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_goods_list, null);
            holder.goodsIv = (RoundedImageView) convertView.findViewById(R.id.goods_iv);
            // Sizes the cover as a square whose side is a quarter of ViewUtils.getWidth(); this
            // runs once per inflated row, since recycled rows keep these layout params.
            holder.goodsIv.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWidth() / 4,
                    ViewUtils.getWidth() / 4));
            holder.goodDescribeTv = (TextView) convertView.findViewById(R.id.good_describe_tv);
            holder.modelColorTv = (TextView) convertView.findViewById(R.id.model_color_tv);
            holder.goodPriceTv = (TextView) convertView.findViewById(R.id.good_price_tv);
            holder.goodPriceTwoTv = (TextView) convertView.findViewById(R.id.good_price_two_tv);
            holder.goodNumTv = (TextView) convertView.findViewById(R.id.good_num_tv);
            holder.unionIv = (ImageView) convertView.findViewById(R.id.union_iv);
            holder.countryIv = (ImageView) convertView.findViewById(R.id.country_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderGoodBean orderGoodBean = datas.get(position);
        String iv_url = orderGoodBean.goods_cover;
        // A null or empty cover URL skips loading, and a null or empty name or number leaves those
        // TextViews unset.
        if (!TextUtils.isEmpty(iv_url)) {
            SimpGlideUtils.loadImage(mContext, iv_url, holder.goodsIv);
        }
        String goods_name = orderGoodBean.goods_name;
        LogUtils.e("goods_name" + goods_name);
        if (!TextUtils.isEmpty(goods_name)) {
            holder.goodDescribeTv.setText(goods_name);
        }
        String model_color = orderGoodBean.sku_value;
        // A null or empty sku_value shows nothing. With two or more ";" parts the first two are
        // shown swapped with five spaces, e.g. "A;B" gives "B     A"; later parts are dropped.
        if (!TextUtils.isEmpty(model_color)) {
            String[] split = model_color.split(";");
            Log.i("fdgdfsghsadg",model_color);
            if (split.length >= 2) {
                holder.modelColorTv.setText(split[1] + "     " + split[0]);
            } else if (split.length >= 1) {
                holder.modelColorTv.setText(split[0]);
            }
        }
        String price = orderGoodBean.price;
        // The price string is parsed and divided by 100; parsing throws NumberFormatException on a
        // non-numeric string and NullPointerException on null.
        double priceValue = Double.parseDouble(price);
        double doubelFinalPrice = priceValue / 100;
        String finalPrice = doubelFinalPrice + "";
        // The split uses "\\." because split takes a regex and a bare dot would match any
        // character. Double's string form for values like these contains a dot, so split1[1]
        // exists: "1999" gives 19.99, shown as "19" and ".99"; "1000" gives 10.0, shown as "10"
        // and ".0"; "150" gives 1.5, shown as "1" and ".5".
        String[] split1 = finalPrice.split("\\.");
        String priceInt = split1[0];
        String priceDecimal = split1[1];
        holder.goodPriceTv.setText(priceInt);
        holder.goodPriceTwoTv.setText("." + priceDecimal);
        String number = orderGoodBean.number;
        if (!TextUtils.isEmpty(number)) {
            holder.goodNumTv.setText(number);
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; there is one instance per inflated row,
     * found again through the row's tag.
     */
    static class ViewHolder {
        RoundedImageView goodsIv;
        ImageView countryIv;
        ImageView unionIv;
        TextView goodDescribeTv;
        TextView modelColorTv;
        TextView goodPriceTv;
        TextView goodNumTv;
        TextView goodPriceTwoTv;
    }
}
