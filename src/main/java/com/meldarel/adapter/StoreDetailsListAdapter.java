/*
 * Builds the rows of a store's goods list, each with a cover image, title, price, crossed-out
 * market price, monthly sales and region. getView reuses rows through ViewHolder, whose
 * constructor sizes the image and the row part from ViewUtils.getWidth() once per inflated view.
 * Every bind then writes all six fields, filling in a blank, label or placeholder when a value is
 * empty.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.StoreHotGoodBean;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;

import java.util.List;

public class StoreDetailsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read directly by getCount and getView, so changes to this list show up only after the list
     * redraws.
     */
    private List<StoreHotGoodBean> datas;

    public StoreDetailsListAdapter(Context context, List<StoreHotGoodBean> datas) {
        mContext = context;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied; the row's sizes are set in ViewHolder instead.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_store_list_item, null);
            viewHolder = new ViewHolder (convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StoreHotGoodBean item = datas.get(position);
        String image = item.getCover ();
        String name = item.getTitle ();
        String price = item.getPrice ();
        String saleNum = item.getMonth_sales ();
        String place = item.getRegion ();
        String marPrice = item.getMarket_price ();
        // The market price gets a ￥ prefix, while the sale price below is shown as given.
        // An empty market price, name, price or sales count shows blank, so a recycled row keeps
        // nothing of the previous item.
        if (!TextUtils.isEmpty (marPrice)) {
            viewHolder.tv_market_price.setText ("￥" + marPrice);
        } else {
            viewHolder.tv_market_price.setText ("");
        }

        if (!TextUtils.isEmpty (name)) {
            viewHolder.goods_name.setText (name);
        } else {
            viewHolder.goods_name.setText ("");
        }

        if (!TextUtils.isEmpty (price)) {
            viewHolder.goods_price.setText (price);
        } else {
            viewHolder.goods_price.setText ("");
        }

        if (!TextUtils.isEmpty (saleNum)) {
            viewHolder.goods_saleName.setText ("销量：" + saleNum);
        } else {
            viewHolder.goods_saleName.setText ("");
        }

        if (!TextUtils.isEmpty (place)) {
            // An empty region still shows the place-of-origin label, followed by a not-set text
            // rather than a blank.
            viewHolder.tv_place.setText("产地：" +place);
        } else {
            viewHolder.tv_place.setText ("产地：未设置");
        }

        if (!TextUtils.isEmpty(image)) {
            SimpGlideUtils.loadImage(mContext, image, viewHolder.goods_icon);
        } else {
            // A placeholder image replaces the picture, so a recycled row drops the previous
            // item's image when the current item has no cover.
            viewHolder.goods_icon.setImageResource(R.mipmap.empty);
        }
        return convertView;
    }

     /**
      * Looks up a row's views once and gives them sizes based on the width.
      */
     class ViewHolder {
        private ImageView goods_icon;
        private TextView goods_name;
        private TextView goods_price;
        private TextView goods_saleName;
        private TextView tv_market_price;
        private TextView tv_place;
        private LinearLayout ll_part;
        public ViewHolder(View view) {
            tv_market_price = (TextView) view.findViewById (R.id.tv_market_price);
            goods_icon = (ImageView) view.findViewById (R.id.goods_icon);
            tv_place = (TextView) view.findViewById (R.id.tv_place);
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            goods_saleName = (TextView) view.findViewById(R.id.goods_saleName);
            ll_part = (LinearLayout) view.findViewById(R.id.ll_part);
            // ll_part spans the full width and is one third of ViewUtils.getWidth() tall: a width
            // of 1080 gives a height of 360.
            ll_part.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Float.valueOf(ViewUtils.getWidth())/3)));
            // The icon is a square with the same side, so 1080 gives a 360 by 360 image that
            // matches ll_part's height.
            goods_icon.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(ViewUtils.getWidth())/3), (int) (Float.valueOf(ViewUtils.getWidth()) / 3)));
            // setFlags replaces the paint's flags with only the strike-through flag, so the market
            // price is always drawn crossed out.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
