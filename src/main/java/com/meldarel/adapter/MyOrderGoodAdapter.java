/*
 * Lists the goods of orders in a ListView. Each row shows a cover, title, SKU text, purchase price
 * and quantity, and tapping a row opens OrderGoodDetailActivity for that row's order id. The
 * inflater is created once in the constructor. getView builds an OrderShopViewHolder only for a
 * fresh row, stores it in the view's tag, and on every call fills it from the item's public
 * fields.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.activities.OrderGoodDetailActivity;
import com.meldarel.bean.MyOrderGoodBean;
import com.meldarel.utils.SimpGlideUtils;

import java.util.ArrayList;

public class MyOrderGoodAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<MyOrderGoodBean> datas;

    public MyOrderGoodAdapter(Context mContext,ArrayList<MyOrderGoodBean> datas){
        this.mContext=mContext;
        this.datas=datas;
        this.inflater=LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderShopViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the layout's own root
            // params without adding the row to the list twice.
            convertView = inflater.inflate(R.layout.item_my_order_item, parent, false);
            holder = new OrderShopViewHolder();
            holder.shopImg = (ImageView) convertView.findViewById(R.id.shopImg);
        holder.shopContext = (TextView) convertView.findViewById(R.id.shopContext);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.sevenDay = (TextView) convertView.findViewById(R.id.sevenDay);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (OrderShopViewHolder) convertView.getTag();
        }
        MyOrderGoodBean item=datas.get(position);
        String coverUrl=item.cover;
        if(!TextUtils.isEmpty(coverUrl)){
            SimpGlideUtils.loadImage(mContext,coverUrl,holder.shopImg);
        }
        String title=item.title;
        if(!TextUtils.isEmpty(title)){
           holder.shopContext.setText(title);
        }
        String purchase_price=item.purchase_price;
        // The stored price is divided by 100 before display; for example, "1250" becomes 12.5 and
        // shows as "12.5". A value that is not numeric makes parseDouble throw.
        if(!TextUtils.isEmpty(purchase_price)){
            double purchasePrice=Double.parseDouble(purchase_price)/100;
            holder.money.setText(purchasePrice+"");
        }
        String number=item.number;
        if(!TextUtils.isEmpty(number)){
            holder.num.setText(number);
        }

        String sku_value=item.sku_value;
        // The parts separated by ";" are joined with no separator, so "red;XL" shows as "redXL". A
        // value with no ";" shows unchanged.
        if(!TextUtils.isEmpty(sku_value)){
            String Sku="";
            String[] split = sku_value.split(";");
            for (String Str : split){
                Sku=Sku+Str;
            }
            holder.type.setText(Sku);
        }

        final String order_id=item.order_id;
        // Each call sets a new listener, replacing the one a recycled row had, so a tap always
        // uses the current row's order id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(mContext,OrderGoodDetailActivity.class).putExtra("id",order_id);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class OrderShopViewHolder {
       ImageView shopImg;
        TextView shopContext;
        TextView type;
        TextView sevenDay;
        TextView money;
        TextView num;
    }
}
