/*
 * Wheel adapter over a list of strings, used by the one- and two-column pickers in this package.
 */
package com.meldarel.view.wheelview;

import android.content.Context;

import com.meldarel.utils.StringUtils;

import java.util.List;

public class OneWheelAdapter extends BaseWheelAdapter<String> {
	
	
	public OneWheelAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected String getItemText(int index) {
		String str = getItemData(index);
		// Strings that StringUtils.isEmpty accepts become null, the same result as an out-of-range
		// index.
		if (StringUtils.isEmpty(str)) {
			str = null;
		}
		return str;
	}

	
}
