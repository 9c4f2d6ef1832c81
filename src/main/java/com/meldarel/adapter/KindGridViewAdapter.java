/*
 * Supplies a grid of GoodListBean items; each cell shows a cover, title, price, struck-through
 * market price, monthly sales and an origin line. getView inflates a cell only when no recycled
 * view is passed in and keeps its ViewHolder in the view's tag. On every call it fills that holder
 * from the item at the given position. Count, item and lookups read the caller's list directly,
 * and item ids are just positions.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;

import java.util.List;

public class KindGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<GoodListBean> datas;

    public KindGridViewAdapter(Context context, List<GoodListBean> datas) {
        this.context = context;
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
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Views are inflated and looked up only for a new cell. A recycled convertView carries its
        // holder in its tag, so this branch and setTag must stay paired or getTag returns no
        // holder.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.fragment_oil_gridviewitem,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        Log.i("dfgdfsg",""+datas.size());
        GoodListBean item = datas.get(position);
        String name = item.getTitle();
        String price = item.getPrice();
        String marketPrice = item.getMarket_price();
        String saleNum = item.getMonth_sales();
        String image = item.getCover();
        String place = item.getRegion();
        // The origin line always gets text: the region after the "产地：" label, or that label
        // followed by fixed not-entered text when the region is empty.
        if (!TextUtils.isEmpty(place)) {
            viewHolder.tv_oil_goods_mark.setText("产地："+place);
        } else {
            viewHolder.tv_oil_goods_mark.setText("产地：未录入");
        }

        if (!TextUtils.isEmpty(name)) {
            viewHolder.tv_oil_goods_name.setText(name);
        }


        if (!TextUtils.isEmpty(price)) {
            viewHolder.tv_oil_good_price.setText(price);
        }
        if (!TextUtils.isEmpty(marketPrice)) {
            viewHolder.tv_market_price.setText(marketPrice);
        }
        if (!TextUtils.isEmpty(saleNum)) {
            viewHolder.tv_oil_good_saleNum.setText(saleNum);
        }
        // An empty cover shows the bundled empty image instead of starting a load.
        if (!TextUtils.isEmpty(image)) {
            SimpGlideUtils.loadImage(context, image, viewHolder.iv_oil_goods_icon);
        } else {
            viewHolder.iv_oil_goods_icon.setImageResource(R.mipmap.empty);
        }
        return convertView;
    }

    /**
     * Holds one cell's views; it is built once per inflated cell and reused through the view's
     * tag.
     */
    class  ViewHolder{

        private ImageView iv_oil_goods_icon;
        private TextView tv_oil_goods_name;
        private TextView tv_oil_good_price;
        private TextView tv_market_price;
        private TextView tv_oil_good_saleNum;
        private TextView tv_oil_goods_mark;
        public ViewHolder(View view){
            iv_oil_goods_icon= (ImageView)view.findViewById(R.id.iv_oil_goods_icon);
            // The icon is square at half the width reported by ViewUtils; for example, 1080 / 2 =
            // 540 px.
            iv_oil_goods_icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWidth() / 2, ViewUtils.getWidth() / 2));
            tv_oil_goods_name= (TextView) view.findViewById(R.id.tv_oil_goods_name);
            tv_oil_good_price= (TextView) view.findViewById(R.id.tv_oil_good_price);
            tv_market_price= (TextView) view.findViewById(R.id.tv_market_price);
            tv_oil_good_saleNum= (TextView) view.findViewById(R.id.tv_oil_good_saleNum);
            tv_oil_goods_mark= (TextView) view.findViewById(R.id.tv_oil_goods_mark);
            // Draws the market price struck through. setFlags overwrites the paint's other flags
            // rather than adding to them.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
