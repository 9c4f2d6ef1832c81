/*
 * Holds a first-level category name and its second-level entries. parse builds a fresh
 * CommodityBean list from the "second" array on every call.
 */
package com.meldarel.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCommodityBean {
	public String first_name;
	public ArrayList<CommodityBean> seconds;

	public void parse(JSONObject jsonObject) {
		first_name = jsonObject.optString("first_name");
		seconds = new ArrayList<CommodityBean>();
		JSONArray second = jsonObject.optJSONArray("second");
		// A missing "second" array leaves seconds as an empty list, not null.
		if (second != null) {
			int count = second.length();
			for (int i = 0; i < count; i++) {
				JSONObject data = second.optJSONObject(i);
				CommodityBean bean = new CommodityBean();
				bean.parse(data);
				seconds.add(bean);
			}
		}
	}

}
