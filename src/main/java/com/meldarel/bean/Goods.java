/*
 * Product record parsed from the goods object of the detail response. parse copies each key into a
 * string field, trims the title, and runs price and market_price through MathUtils.div with a
 * second argument of 2.
 */
package com.meldarel.bean;

import com.meldarel.utils.MathUtils;

import org.json.JSONObject;

public class Goods {

	public String id;
	public String quality_details;
	public String title;
	public String carousel;
	public String store_id;
	public String cover;
	public String price;
	public String market_price;
	public String genuine;
	public String guarantee;
	public String month_sales;
	public String integral_personal;
	public String union;
	public String integral_union;
	public String comment;
	public String spec;
	public String details;
	public String stock;
	public String name;
	public String logo;
	public String follow;
	public String goods_tatal;
	public String self_support;
	public String region;
	public String collect_status;

	public void parse(JSONObject jsonObject){
		// A null object, as CommodityDetailsBean passes when goods is absent, leaves all fields
		// null.
		if(jsonObject != null){
			id = jsonObject.optString("id");
			quality_details = jsonObject.optString("quality_details");
			// optString gives an empty string rather than null for a missing title, so trim cannot
			// throw here.
			title = jsonObject.optString("title").trim();//去前后空白
			carousel = jsonObject.optString("carousel");
			store_id = jsonObject.optString("store_id");
			cover = jsonObject.optString("cover");
			// This uses the two-argument MathUtils.div with 2, unlike the one-argument form in
			// BuyCarGoodsBean.
			price =  MathUtils.div(jsonObject.optString("price"),2) ;
			// market_price uses the same two-argument conversion as price, so both values come out
			// in the same form.
			market_price = MathUtils.div(jsonObject.optString("market_price"),2);
			genuine = jsonObject.optString("genuine");
			guarantee = jsonObject.optString("guarantee");
			month_sales = jsonObject.optString("month_sales");
			integral_personal = jsonObject.optString("integral_personal");
			union = jsonObject.optString("union");
			integral_union = jsonObject.optString("integral_union");
			comment = jsonObject.optString("comment");
			spec =jsonObject.optString("spec");
			details = jsonObject.optString("details");
			stock = jsonObject.optString("stock");
			name= jsonObject.optString("name");
			logo = jsonObject.optString("logo");
			follow = jsonObject.optString("follow");
			goods_tatal = jsonObject.optString("goods_tatal");
			self_support = jsonObject.optString("self_support");
			region= jsonObject.optString("region");
			// Other numeric values such as stock and month_sales stay as unconverted strings.
			collect_status  = jsonObject.optString("collect_status");

		}
	}

}
