/*
 * Lists commodity categories, each row showing the category's first_name as a title above a grid
 * of its second-level items. Each bind builds a fresh ShowRecContextAdapter for the row's seconds
 * list and sets it on the grid. It then hooks that adapter's click listener, so a tap on an item
 * is forwarded with the item and its index to the listener set through setOnClickListener.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.CommodityBean;
import com.meldarel.bean.ShopCommodityBean;
import com.meldarel.view.NoScrollGridView;

import java.util.ArrayList;

public class ShowRecAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<ShopCommodityBean> datas;
    private LayoutInflater inflater;


    public ShowRecAdapter(Context mContext, ArrayList<ShopCommodityBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_commodityclassify_show, parent, false);
        ShowViewHolder holder = new ShowViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int posit) {
        // onCreateViewHolder creates only ShowViewHolder instances, so this check always passes
        // for holders made by this adapter.
        if (holder instanceof ShowViewHolder) {
            ShopCommodityBean bean = datas.get(posit);
            ((ShowViewHolder) holder).title.setText(bean.first_name);
            // A new inner adapter on every bind keeps a recycled grid from showing the previous
            // category's items.
            ShowRecContextAdapter adapter = new ShowRecContextAdapter(mContext, bean.seconds);
            ((ShowViewHolder) holder).gridView.setAdapter(adapter);
            adapter.setOnClickListener(new ShowRecContextAdapter.OnCliceListener() {
                @Override
                public void onClice(CommodityBean bean, int position) {
                    if (listener != null) {
                        // position is the item's index inside this category's grid, not the
                        // category row's position in the outer list.
                        listener.onClice(bean, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ShowViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private NoScrollGridView gridView;
        private LinearLayout titleLl;

        public ShowViewHolder(View itemView) {
            super(itemView);
            title = ((TextView) itemView.findViewById(R.id.showName));
            gridView = (NoScrollGridView) itemView.findViewById(R.id.showContext);
            titleLl = (LinearLayout) itemView.findViewById(R.id.titleLl);

        }
    }

    /**
     * Stays null until it is set; clicks are dropped while it is null.
     */
    private ShowRecAdapter.OnCliceListener listener;

    public void setOnClickListener(ShowRecAdapter.OnCliceListener listener) {
        this.listener = listener;
    }

    public interface OnCliceListener {
        void onClice(CommodityBean bean,int position);
    }
}
