/*
 * Callback for a MyWheelView whose selected index moved from oldValue to newValue.
 */
package com.meldarel.view.wheelview;

public interface MyOnWheelChangedListener {

	void onChanged(MyWheelView wheel, int oldValue, int newValue);
}
