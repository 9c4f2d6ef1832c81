/*
 * Callback giving the MyWheelView and the index of an item that was clicked.
 */
package com.meldarel.view.wheelview;

public interface MyOnWheelClickedListener {
	
	void onItemClicked(MyWheelView wheel, int itemIndex);
}
