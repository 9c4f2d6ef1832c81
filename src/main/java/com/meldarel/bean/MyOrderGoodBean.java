/*
 * Line item of an order, parsed by prase from one JSON object with every value kept as a string.
 */
package com.meldarel.bean;

import org.json.JSONObject;

public class MyOrderGoodBean {



	public  String order_id   ;
	public  String goods_id   ;
	public  String sku_id    ;
	public  String discount_price     ;
	public  String purchase_price      ;
	public  String number              ;
	public  String title                ;
	public  String cover               ;
	public  String size               ;
	public  String sku_value          ;

	/**
	 * A null object leaves every field unchanged. Every field except size is read from its
	 * matching key, so size keeps whatever value it had before.
	 */
	public void prase(JSONObject jsonObject){
		if(jsonObject != null) {
			order_id = jsonObject.optString("order_id");
			goods_id = jsonObject.optString("goods_id");
			sku_id = jsonObject.optString("sku_id");
			// Prices are stored unconverted here, unlike the cart and goods beans that pass prices
			// through MathUtils.div.
			discount_price = jsonObject.optString("discount_price");
			purchase_price = jsonObject.optString("purchase_price");
			number = jsonObject.optString("number");
			title = jsonObject.optString("title");
			cover = jsonObject.optString("cover");
			sku_value = jsonObject.optString("sku_value");
		}
    }

}
