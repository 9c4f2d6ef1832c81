/*
 * Binds ParameterBean entries to rows of the parameter_dialog_item layout, each row showing a type
 * name and its content. getView inflates a row once and caches its two TextViews in a
 * ParameterDialogHolder kept as the view's tag. On later binds it reuses them and then writes the
 * bean at that position, fetched through getItem.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.ParameterBean;
import com.meldarel.utils.StringUtils;

import java.util.ArrayList;

public class ParameterDialogAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<ParameterBean> datas;

    private LayoutInflater inflater;

    public ParameterDialogAdapter(Context mContext, ArrayList<ParameterBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ParameterBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParameterDialogHolder holder;
        // Inflating only when no view is recycled keeps findViewById to once per row; a recycled
        // row's holder comes back from its tag.
        if (convertView == null) {
            holder = new ParameterDialogHolder();
            convertView = inflater.inflate(R.layout.parameter_dialog_item, parent, false);
            holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
            holder.typeContext = (TextView) convertView.findViewById(R.id.typeContext);
            convertView.setTag(holder);
        } else {
            holder = (ParameterDialogHolder) convertView.getTag();
        }

        ParameterBean item = getItem(position);
        // An empty field shows blank, so a recycled row keeps nothing of its last bean.
        if (!StringUtils.isEmpty(item.typeName)) {
            holder.typeName.setText(item.typeName);
        } else {
            holder.typeName.setText("");
        }
        if (!StringUtils.isEmpty(item.typeContext)) {
            holder.typeContext.setText(item.typeContext);
        } else {
            holder.typeContext.setText("");
        }

        return convertView;
    }

    class ParameterDialogHolder {
        TextView typeName;
        TextView typeContext;
    }
}
