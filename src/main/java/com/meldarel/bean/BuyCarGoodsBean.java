/*
 * Cart line item filled from one JSON object. It keeps every value as a string and carries a UI
 * selection flag that parse never touches.
 */
package com.meldarel.bean;

import com.meldarel.utils.MathUtils;

import org.json.JSONObject;

public class BuyCarGoodsBean  {

	public String  id;
	public String  uid              ;
	public String  goods_id         ;
	public String  sku_id           ;
	public String  goods_name       ;
	public String  goods_cover      ;
	public String  price            ;
	public String  market_price     ;
	public String  sku_value        ;
	public String  number           ;
	public String  stock            ;
	public String  created_at       ;
	public String store_id          ;



	//是否选中
	public  boolean isCheck = false;


	/**
	 * A null object leaves every field unchanged. optString returns an empty string for a missing
	 * key, so parsed fields are never null.
	 */
	public void parse(JSONObject jsonObject){
		if (jsonObject != null){
			id              = jsonObject.optString("id");
			uid             = jsonObject.optString("uid");
			goods_id         = jsonObject.optString("goods_id");
			sku_id           = jsonObject.optString("sku_id");
			goods_name       = jsonObject.optString("goods_name");
			goods_cover      = jsonObject.optString("goods_cover");
			// Only price and market_price pass through the one-argument MathUtils.div; every other
			// field keeps the raw string.
			price            = MathUtils.div(jsonObject.optString("price"));
			market_price     = MathUtils.div(jsonObject.optString("market_price"));
			sku_value        = jsonObject.optString("sku_value");
			number          = jsonObject.optString("number");
			stock            = jsonObject.optString("stock");
			created_at       = jsonObject.optString("created_at");
			store_id        = jsonObject.optString("store_id");


		}

	}

}
