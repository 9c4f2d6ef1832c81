/*
 * Lists collected goods with an image, title, price and a per-row CheckBox whose visibility and
 * checked state come from each item's collection_status. Rows are recycled through a ViewHolder
 * kept in the view's tag. After each getView the holder of the row just bound is stored in the
 * viewHolder field, which getViewHolder returns.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.CollectionGoodsBean;
import com.meldarel.utils.GlideUtils;
import com.meldarel.utils.MathUtils;

import java.util.HashMap;
import java.util.List;

public class CollectionGoodListAdapter extends BaseAdapter {

    /**
     * Holder of the row bound most recently by getView, not of any fixed row; it changes on every
     * bind as the list scrolls.
     */
    private ViewHolder viewHolder;
    public class ViewHolder {
        public CheckBox select;
        ImageView goods_icon;
        TextView goods_name;
        TextView goods_price;
    }
    private List<CollectionGoodsBean.DataBean.ItemsBean> datas;
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, Boolean> isSelectedMap;
    private int isCheckBoxVisiable = View.GONE;

    /**
     * isMultiChoose only selects the value stored in isCheckBoxVisiable, View.VISIBLE when true
     * and View.GONE otherwise; getView sets the CheckBox visibility from each item's
     * collection_status.
     */
    public CollectionGoodListAdapter(Context context, List<CollectionGoodsBean.DataBean.ItemsBean> datas, boolean isMultiChoose) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        isSelectedMap=new HashMap<Integer, Boolean>();
        if(isMultiChoose)
        {
            isCheckBoxVisiable = View.VISIBLE;
        }
        else
        {
            isCheckBoxVisiable = View.GONE;
        }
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
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_collection_listview,null);
            viewHolder = new ViewHolder();
            viewHolder.select = (CheckBox) convertView.findViewById(R.id.cb_multi);
            viewHolder.goods_icon = (ImageView) convertView.findViewById(R.id.collection_good_icon);
            viewHolder.goods_name = (TextView) convertView.findViewById(R.id.collection_good_name);
            viewHolder.goods_price = (TextView) convertView.findViewById(R.id.collection_good_price);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectionGoodsBean.DataBean.ItemsBean bean = datas.get(position);
        // A null entry binds nothing to the row.
        if (bean != null) {

            GlideUtils.loadImg(context, bean.getCover(), viewHolder.goods_icon);
            viewHolder.goods_name.setText(bean.getTitle());
            // The price text is "￥" followed by whatever MathUtils.div returns for the item's
            // price.
            viewHolder.goods_price.setText("￥" + MathUtils.div(bean.getPrice()));

            // collection_status 0 hides the CheckBox with INVISIBLE, so its space stays in the
            // layout; 1 shows it unchecked and 2 shows it checked. Other values leave the CheckBox
            // as it was.
            if (bean.getCollection_status() == 0) {
                viewHolder.select.setVisibility(View.INVISIBLE);
            }
            else if (bean.getCollection_status() == 1){
                viewHolder.select.setVisibility(View.VISIBLE);
                viewHolder.select.setChecked(false);
            }
            else if (bean.getCollection_status() == 2){
                viewHolder.select.setVisibility(View.VISIBLE);
                viewHolder.select.setChecked(true);
            }
        }

        // Records this row's holder so getViewHolder can hand it out after binding.
        setViewHolder(viewHolder);
        return convertView;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

}
