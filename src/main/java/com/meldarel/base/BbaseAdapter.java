/*
 * Base for list adapters that read straight from the list given at construction. The count, the
 * items and the ids all come from that list, so subclasses only supply getView, using the shared
 * inflater.
 */
package com.meldarel.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: callers change that list in place and notify.
 */
public abstract class BbaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;
    protected LayoutInflater inflater;

    public BbaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list, not its data.
        return position;
    }
}
