/*
 * Shows order rows in the item_my_order_all layout, where each entry of the constructor's Integer
 * list is a status code that decides the row's content. getView inflates or reuses a row with its
 * OrderViewHolder, then initHolder reads the code through getItemViewType. For that code it fills
 * in a status label, button texts and visibility, shop name, item count and total, all fixed per
 * code. It also builds a nested OrderShopAdapter from a list of integers made for that code. Each
 * bind also sets new click listeners on the three buttons, and each listener shows a toast chosen
 * by the same code.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.R;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.view.NoScrollListView;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Integer> datas;

    /**
     * datas holds each row's status code; both the row count and the view type come from it.
     */
    public OrderListAdapter(Context mContext, ArrayList<Integer> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // No object backs a row, so every position gives null and callers must use the code held
        // in datas instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view type is the row's status code from datas.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position);
    }

    private ArrayList<MyOrderStoreBean> beanList;
    MyOrderStoreBean bean;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // With no recycled row, the layout is inflated and its ten child views are looked up once
        // into an OrderViewHolder stored as the tag. A recycled row reads them back, so initHolder
        // must rewrite every field it relies on.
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
        initHolder(holder, position);
        return convertView;
    }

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

    private void initHolder(OrderViewHolder holder, int position) {
        // type is a local that the three click listeners below capture, so each listener acts on
        // the code of the row at bind time, not on a code bound to this view later.
        int type = getItemViewType(position);
        beanList = new ArrayList<>();
        // shops collects the integers handed to the nested OrderShopAdapter. It is new for this
        // bind, so the clear calls in the cases find it already empty.
        ArrayList<Integer> shops = new ArrayList<>();
        // The handled codes are 0, 1, 10, 20, 21 and 22. With any other code no case runs, so
        // texts and visibilities stay as the view last showed them, and the nested list receives
        // an empty shops list.
        switch (type) {
            case 0:
                holder.shopState.setText("交易成功?");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("确认收货");
                holder.shopName.setText("三只松鼠旗舰店");
                holder.number.setText("5");
                holder.allMoney.setText("76.00");
                // These five entries go with the item count text 5, as in code 20. Codes 1, 10, 21
                // and 22 each add one entry to go with count 1.
                shops.add(0);
                shops.add(0);
                shops.add(0);
                shops.add(0);
                shops.add(0);
                break;
            case 1:
                holder.shopState.setText("关闭交易");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("删除订单");

                holder.shopName.setText("运动个人护理店");
                holder.number.setText("1");
                holder.allMoney.setText("17.63");

                shops.clear();
                shops.add(2);
                break;
            case 10:
                holder.shopState.setText("等待买家付款");
                // Code 10 is the only case that shows both grey buttons. Code 20 shows
                // orderItemBlack1 alone, and every other case hides both, so a recycled row never
                // keeps a button from another code.
                holder.orderItemBlack1.setVisibility(View.VISIBLE);
                holder.orderItemBlack1.setText("取消订单");
                holder.orderItemBlack2.setVisibility(View.VISIBLE);
                holder.orderItemBlack2.setText("联系卖家");
                holder.orderItemYellow.setText("立即付款");
                holder.shopName.setText("曜学图书专营店");
                holder.number.setText("1");
                holder.allMoney.setText("20.00");
                shops.clear();
                shops.add(1);
                break;
            case 20:
                holder.shopState.setText("待发货");
                holder.orderItemBlack1.setVisibility(View.VISIBLE);
                holder.orderItemBlack1.setText("提醒卖家发货");
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("确认收货");
                holder.shopName.setText("三只松鼠旗舰店");
                holder.number.setText("5");
                holder.allMoney.setText("76.00");
                shops.clear();
                shops.add(0);
                shops.add(0);
                shops.add(0);
                shops.add(0);
                shops.add(0);
                break;
            case 21:
                holder.shopState.setText("待收货");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("确认收货");
                holder.shopName.setText("曜学图书专营店");
                holder.number.setText("1");
                holder.allMoney.setText("20.00");
                shops.clear();
                shops.add(1);
                break;
            case 22:
                holder.shopState.setText("待评价");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("去评价");
                holder.shopName.setText("曜学图书专营店");
                holder.number.setText("1");
                holder.allMoney.setText("20.00");
                shops.clear();
                shops.add(1);
                break;

        }
        // A new OrderShopAdapter is made on every bind, so the nested list reflects this row's
        // shops list and not one left over from a recycled row.
        holder.shopList.setAdapter(new OrderShopAdapter(mContext, shops));
        // setOnClickListener keeps a single listener, so the one set here replaces whatever a
        // previous bind of this recycled view installed.
        holder.orderItemBlack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 2:
                        Toast.makeText(mContext, "取消订单", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "提醒卖家发货", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // This button's toast text does not depend on the code. It can only be tapped when the
        // row's case left the button visible, which is code 10.
        holder.orderItemBlack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "联系卖家", Toast.LENGTH_SHORT).show();
            }
        });
        // The yellow button picks its toast text through its own switch on the captured type,
        // separately from the button text set in the switch above.
        holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        Toast.makeText(mContext, "确认收货", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext, "删除订单", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "立即付款", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "确认收货", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(mContext, "确认收货", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(mContext, "去评价", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

}
