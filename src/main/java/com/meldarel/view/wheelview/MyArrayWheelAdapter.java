/*
 * Serves a wheel from an array, giving each item's text and using the array length as the item
 * count.
 */
package com.meldarel.view.wheelview;

import android.content.Context;

public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public MyArrayWheelAdapter(Context context, T[] items) {
        super(context);

        this.items = items;
    }

    
    @Override
    public CharSequence getItemText(int index) {
    	CharSequence sequence = null;
        // Out-of-range indexes give null. CharSequence items are returned unchanged, and other
        // items go through toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                sequence = (CharSequence) item;
            } else {
                sequence = item.toString();
            }
        }
        return sequence;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
