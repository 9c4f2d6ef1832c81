/*
 * Backs a wheel with a List, giving its size as the item count and index lookup to subclasses.
 */
package com.meldarel.view.wheelview;

import android.content.Context;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {
	public static final int DEFAULT_LENGTH = -1;
	
	protected List<T> mList = null;
	
	public BaseWheelAdapter(Context context, List<T> list) {
		this(context, list, DEFAULT_LENGTH);
	}
	
	public BaseWheelAdapter(Context context, List<T> list, int length) {
		super(context);
		mList = list;
	}
	
	public T getItemData(int index){
		// Indexes outside the list give null rather than an exception.
		if(index < 0 || index >= mList.size()){
			return null;
		}
		return mList.get(index);
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}


}
