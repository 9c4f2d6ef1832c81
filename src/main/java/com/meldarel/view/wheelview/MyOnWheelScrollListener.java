/*
 * Callbacks marking the start and the end of a MyWheelView scroll.
 */
package com.meldarel.view.wheelview;

public interface MyOnWheelScrollListener {

	void onScrollingStarted(MyWheelView wheel);
	
	
	void onScrollingFinished(MyWheelView wheel);
}
