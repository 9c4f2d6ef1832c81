/*
 * Lists collected stores with a logo, name, score, collection time and a CheckBox driven by each
 * item's collection_status. getView inflates a row only when no recycled view is passed in, and
 * otherwise reuses the ViewHolder kept in the view's tag. A SelectAllListener can be registered
 * with setListener and is kept in mSelectAllListener.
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
import com.meldarel.bean.CollectionStoreBean;
import com.meldarel.utils.DateUtils;
import com.meldarel.utils.GlideUtils;

import java.util.HashMap;
import java.util.List;

public class CollectionStoreListAdapter extends BaseAdapter {

    /**
     * Caches one row's child views; select is public, so code outside the adapter can reach the
     * row's CheckBox.
     */
    public class ViewHolder {
        public CheckBox select;
        ImageView store_icon;
        TextView store_name;
        TextView store_collection_time;
        TextView store_collection_no;
    }
    private List<CollectionStoreBean.DataBean.ItemsBean> datas;
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, Boolean> isSelectedMap;
    private int isCheckBoxVisiable = View.GONE;
    private SelectAllListener mSelectAllListener;

    /**
     * isMultiChoose only picks the value stored in isCheckBoxVisiable, View.VISIBLE when true and
     * View.GONE otherwise.
     */
    public CollectionStoreListAdapter(Context context, List<CollectionStoreBean.DataBean.ItemsBean> datas, boolean isMultiChoose) {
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
            // Inflating with a null parent means the row's root layout parameters from the XML are
            // not applied against the list.
            convertView = inflater.inflate(R.layout.item_collection_store_listview,null);
            viewHolder = new ViewHolder();
            viewHolder.select = (CheckBox) convertView.findViewById(R.id.cb_store_multi);
            viewHolder.store_icon = (ImageView) convertView.findViewById(R.id.collection_store_icon);
            viewHolder.store_name = (TextView) convertView.findViewById(R.id.collection_store_name);
            viewHolder.store_collection_no = (TextView) convertView.findViewById(R.id.collection_store_collection_no);
            viewHolder.store_collection_time = (TextView) convertView.findViewById(R.id.collection_store_collection_time);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CollectionStoreBean.DataBean.ItemsBean bean = datas.get(position);
        if (bean != null) {
            GlideUtils.loadImg(context, bean.getLogo(), viewHolder.store_icon);
            viewHolder.store_name.setText(bean.getName());
            viewHolder.store_collection_no.setText(bean.getScore());
            // A null created_at hides the time view entirely with GONE; otherwise the string is
            // parsed and scaled by 1000L before DateUtils.formatTime, e.g. "1500" gives 1500000. A
            // non-numeric string makes Long.valueOf throw NumberFormatException.
            if (bean.getCreated_at() != null) {
                viewHolder.store_collection_time.setVisibility(View.VISIBLE);
                viewHolder.store_collection_time.setText(DateUtils.formatTime(Long.valueOf(bean.getCreated_at()) * 1000L));
            }
            else {
                viewHolder.store_collection_time.setVisibility(View.GONE);
            }

            // Status 0 makes the CheckBox INVISIBLE, keeping its space; 1 shows it unchecked, 2
            // shows it checked, and any other value leaves it as the recycled row had it.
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


        return convertView;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(SelectAllListener listener) {
        mSelectAllListener = listener;
    }

    public interface SelectAllListener {
        void Selected();
    }
}
