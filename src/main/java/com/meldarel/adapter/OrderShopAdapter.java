/*
 * Adapter for the goods rows inside an order. Each list entry is an index into two fixed arrays,
 * so the row shows that entry's title and price with a quantity of one.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.R;

import java.util.ArrayList;

/**
 * Goods rows of OrderListAdapter's sample orders: each entry (0, 1 or 2) picks one sample goods.
 */
public class OrderShopAdapter extends BaseAdapter {

    /**
     * These are parallel arrays: index i of TITLES goes with index i of PRICES. For example, 1
     * gives "曜学图书 精选读本" at 20.00.
     */
    private static final String[] TITLES = {"三只松鼠 坚果零食", "曜学图书 精选读本", "运动个人护理套装"};
    private static final String[] PRICES = {"15.20", "20.00", "17.63"};

    private LayoutInflater inflater;
    private ArrayList<Integer> shops;

    public OrderShopAdapter(Context context, ArrayList<Integer> shops) {
        this.inflater = LayoutInflater.from(context);
        this.shops = shops;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Integer getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so the three views are looked up again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order_item, parent, false);
        }
        // Entries must be 0, 1 or 2, the only indexes the two arrays have.
        int goods = getItem(position);
        ((TextView) convertView.findViewById(R.id.shopContext)).setText(TITLES[goods]);
        ((TextView) convertView.findViewById(R.id.money)).setText(PRICES[goods]);
        ((TextView) convertView.findViewById(R.id.num)).setText("1");
        return convertView;
    }
}
