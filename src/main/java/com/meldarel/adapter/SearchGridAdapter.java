/*
 * Shows each string of the list as the text of one grid cell, and reuses cells by keeping their
 * TextView in the view tag.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.base.BbaseAdapter;

import java.util.List;

/**
 * Grid of search words (hot words, history), one text chip each.
 */
public class SearchGridAdapter extends BbaseAdapter<String> {

    public SearchGridAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView holder;
        if (convertView == null) {
            // Only a newly inflated cell gets the white chip background; a reused cell already has
            // it.
            convertView = inflater.inflate(R.layout.item_chose_grid, parent, false);
            holder = (TextView) convertView.findViewById(R.id.type);
            holder.setBackgroundResource(R.drawable.shape_chose_commodity_white_2);
            // The tag is the TextView itself, so the else branch casts it straight back without
            // another lookup.
            convertView.setTag(holder);
        } else {
            holder = (TextView) convertView.getTag();
        }
        holder.setText(getItem(position));
        return convertView;
    }
}
