/*
 * One store's group of cart items built from a JSON object holding a goods array.
 */
package com.meldarel.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyStoreBean {

	public String store_id;
	public String store_name;

	public ArrayList<BuyCarGoodsBean> datas = new ArrayList<>();

	public void  parse(JSONObject jsonObject){

		store_id    = jsonObject.optString("store_id");

		store_name    = jsonObject.optString("store_name");

		JSONArray jsonArray = jsonObject.optJSONArray("goods");
		int count = jsonArray.length();
		// Each element becomes a new BuyCarGoodsBean appended to datas, so calling parse twice
		// appends the items a second time instead of replacing them.
		for (int i = 0; i < count; i++) {
			BuyCarGoodsBean bean = new BuyCarGoodsBean();
			bean.parse(jsonArray.optJSONObject(i));
			datas.add(bean);
		}

	}


	public  boolean isCheck = false;



}
