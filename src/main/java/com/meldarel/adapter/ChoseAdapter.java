/*
 * Shows a list of option groups, each row holding a group title and a NoScrollGridView of that
 * group's choices. For every bound row a new ChoseGridAdapter is built from the group's types, and
 * its clicks are relayed to this adapter's own listener with the group's id added in front. A
 * single listener set by setOnClickListener therefore receives every choice click from every
 * group.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.ChoseBean;
import com.meldarel.view.NoScrollGridView;

import java.util.ArrayList;

public class ChoseAdapter extends BaseAdapter {
    private Context mCotext;
    private ArrayList<ChoseBean> datas;
    private LayoutInflater inflater;

    public ChoseAdapter(Context mCotext, ArrayList<ChoseBean> datas) {
        this.mCotext = mCotext;
        this.datas = datas;
        inflater = LayoutInflater.from(mCotext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ChoseBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoseHolder holder;
        if (convertView == null) {
            holder = new ChoseHolder();
            convertView = inflater.inflate(R.layout.item_chose_commodity, parent, false);
            holder.choseName = (TextView) convertView.findViewById(R.id.choseName);
            holder.choseGridView = (NoScrollGridView) convertView.findViewById(R.id.choseGridView);
            convertView.setTag(holder);
        }else {
            holder = (ChoseHolder) convertView.getTag();
        }
        // Declared final so the anonymous grid listener below can read item.id when a click
        // arrives later.
        final ChoseBean item = getItem(position);
        holder.choseName.setText(item.getTitle());
        ChoseGridAdapter adapter = new ChoseGridAdapter(mCotext, item.getTypes());
        holder.choseGridView.setAdapter(adapter);
        adapter.setOnClickListener(new ChoseGridAdapter.OnClickListener() {
            @Override
            public void onClick(String Id, boolean isCheck, int position, int lastPosition) {
                if (listener != null) {
                    // listener is read at click time, not at bind time, so a listener set after
                    // the rows are built still receives clicks; with none set, clicks are dropped.
                    listener.onClick(item.id, Id, isCheck, position, lastPosition);
                }
            }
        });
        return convertView;
    }

    public interface OnClickListener{
        /**
         * groupId is the ChoseBean's id; the other four values come straight from
         * ChoseGridAdapter.
         */
        void onClick(String groupId, String itemId, boolean isCheck, int position, int lastPosition);
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    private OnClickListener listener;


    class ChoseHolder{
        public TextView choseName;
        public NoScrollGridView choseGridView;
    }
}
