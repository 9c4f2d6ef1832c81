/*
 * Shows a list of text choices in which one row is drawn highlighted and the rest plain. The field
 * last holds the highlighted position and is -1 until the first bind. A click lights the clicked
 * row directly and rebinds the previously highlighted row through notifyItemChanged so it turns
 * plain. It then records the new position and reports the position and text to the listener set by
 * setOnItemClickListener.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.R;

import java.util.ArrayList;

public class SelectRecAdapter extends RecyclerView.Adapter<SelectRecAdapter.SelectViewHolder> {

    private Context mContext;
    private ArrayList<String> datas;
    /**
     * -1 means nothing has been bound yet; the first bind sets it to 0.
     */
    private int last = -1;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public SelectRecAdapter(ArrayList<String> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_commodityclassify_select, parent, false);
        SelectViewHolder holder = new SelectViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder holder, final int position) {
        // The first bind of the adapter lights its row and records position 0 as highlighted;
        // every later bind draws its row plain.
        if (last == -1) {
            last = 0;
            holder.setLight();
        } else {
            holder.setDark();
        }

        holder.selectContext.setText(datas.get(position));
        holder.itemViwe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already highlighted skips restyling but still reports
                // the click.
                if (last != position) {
                    holder.setLight();
                    if (last != -1) {
                        // Rebinding the old position goes through the else branch above and draws
                        // that row plain.
                        notifyItemChanged(last);
                    }
                    last = position;
                }
                listener.onClick(position, datas.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {

        public TextView selectHeight;
        public TextView selectContext;
        public View itemViwe;


        public SelectViewHolder(View itemView) {
            super(itemView);
            this.itemViwe = itemView;
            selectHeight = (TextView) itemView.findViewById(R.id.selectHeight);
            selectContext = (TextView) itemView.findViewById(R.id.selectContext);
            // Rows start plain; onBindViewHolder decides their final look.
            setDark();
        }


        /**
         * Plain look: white row background, light grey selectHeight view and black text.
         */
        public void setDark() {
            itemView.setBackgroundColor(Color.WHITE);
            selectHeight.setBackgroundColor(Color.rgb(242, 242, 242));
            selectContext.setTextColor(Color.rgb(0, 0, 0));
        }

        /**
         * Highlighted look: near-white row background, with the selectHeight view and the text in
         * the same orange-red.
         */
        public void setLight() {
            itemView.setBackgroundColor(Color.rgb(250, 250, 250));
            selectHeight.setBackgroundColor(Color.rgb(255, 50, 3));
            selectContext.setTextColor(Color.rgb(255, 50, 3));
        }
    }

    public interface OnItemClickListener {
        void onClick(int posit, String data);
    }
}
