/*
 * Renders the choices of one group as text cells whose colours reflect each Type's isChecked and
 * isFull flags, and reports taps on cells through an OnClickListener. The adapter only reads those
 * flags and never changes them, so the caller that handles a click has to update the Type and
 * refresh the grid for the new state to show.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.Type;

import java.util.ArrayList;

public class ChoseGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Type> datas;
    private LayoutInflater inflater;

    /**
     * Text colours built once in the constructor: gray for cells that cannot be picked, white on
     * the orange checked background, black on the white unchecked one.
     */
    int grayRgb;
    int whiteRgb;
    int blackRgb;

    public ChoseGridAdapter(Context mContext, ArrayList<Type> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
        grayRgb = Color.rgb(182, 182, 182);
        whiteRgb = Color.rgb(255, 255, 255);
        blackRgb = Color.rgb(0, 0, 0);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Type getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chose_grid, parent, false);
            holder = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        }else {
            holder = (TextView) convertView.getTag();
        }
        final Type item = getItem(position);
        if (item.isChecked) {
            holder.setTextColor(whiteRgb);
            holder.setBackgroundResource(R.drawable.shape_chose_commodity_orange_2);
        } else {
            holder.setTextColor(blackRgb);
            holder.setBackgroundResource(R.drawable.shape_chose_commodity_white_2);
        }


        // The colours that remain after this block: isFull and checked gives white on orange,
        // isFull and unchecked gives black on white, and not isFull gives gray on white whatever
        // isChecked holds.
        if (item.isFull) {
            if (item.isChecked) {
                holder.setTextColor(whiteRgb);
                holder.setBackgroundResource(R.drawable.shape_chose_commodity_orange_2);
            } else {
                holder.setTextColor(blackRgb);
                holder.setBackgroundResource(R.drawable.shape_chose_commodity_white_2);
            }
        } else {
            holder.setTextColor(grayRgb);
            holder.setBackgroundResource(R.drawable.shape_chose_commodity_white_2);
        }
        holder.setText(item.name);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a cell whose isFull is false are ignored. The isCheck passed is the
                // state before any change, and lastPosition is always 0 here.
                if (item.isFull) {
                    if (listener != null) {
                        listener.onClick(item.id, getItem(position).isChecked, position, 0);
                    }
                }
            }
        });
        return convertView;
    }

    public interface OnClickListener{
        void onClick(String id, boolean isCheck, int position, int lastPosition);
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    private OnClickListener listener;
}
