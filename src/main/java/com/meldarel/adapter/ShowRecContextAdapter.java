/*
 * Fills one category's grid with items, each showing a title and a square cover image sized from
 * ViewUtils.getWidth(). Rows are recycled through ContextViewHolder. A tap on an image passes the
 * item and its position to the listener set by setOnClickListener, which ShowRecAdapter uses to
 * forward the tap upward.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.CommodityBean;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;

import java.util.ArrayList;

public class ShowRecContextAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CommodityBean> datas;
    private LayoutInflater inflater;

    public ShowRecContextAdapter(Context mContext, ArrayList<CommodityBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size ();
    }

    @Override
    public CommodityBean getItem(int position) {
        return datas.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContextViewHolder holder;
        if (convertView == null) {
            holder = new ContextViewHolder();
            convertView = inflater.inflate(R.layout.item_commodityclassify_show_context, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.showContextName);
            holder.img  = ((ImageView) convertView.findViewById(R.id.showContextImg));
            // Sets the image side to ViewUtils.getWidth() / 5.5, once per inflated view: a width
            // of 1080 gives 196.36, which is truncated to 196 for both sides.
            holder.img.setLayoutParams(new LinearLayout.LayoutParams((int) (ViewUtils.getWidth() / 5.5), (int) (ViewUtils.getWidth() / 5.5)));
            convertView.setTag(holder);
        } else {
            holder = (ContextViewHolder) convertView.getTag();
        }
        // getItem returns the typed CommodityBean directly, so no cast is needed here.
        CommodityBean item = getItem(position);
        if (!TextUtils.isEmpty(item.title)) {
            holder.name.setText (item.title);
        }

        if (!TextUtils.isEmpty(item.cover)) {
            SimpGlideUtils.loadImage (parent.getContext(), item.cover , holder.img);
        }

        // The listener is replaced on every bind so that the captured position matches the item
        // currently shown in this recycled view.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClice(getItem (position), position);
                }
            }
        });
        return convertView;
    }

    class ContextViewHolder {
        ImageView img;
        TextView name;
    }

    /**
     * Null until it is set; image taps are ignored while it is null.
     */
    private OnCliceListener listener;

    public void setOnClickListener(OnCliceListener listener) {
        this.listener = listener;
    }

    public interface OnCliceListener {
        void onClice(CommodityBean bean, int position);
    }
}
