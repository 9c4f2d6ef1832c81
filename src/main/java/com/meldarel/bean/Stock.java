/*
 * Holds one stock-keeping record parsed from JSON, with every value kept as a string.
 */
package com.meldarel.bean;

import com.meldarel.utils.MathUtils;

import org.json.JSONObject;

public class Stock {

	public String goods_id;
	public String sku_id;
	public String price;
	public String market_price;
	public String product_no;
	public String barcode;
	public String stock;
	public String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void parse(JSONObject jitem) {
		if (jitem != null) {
			id = jitem.optString("id");
			goods_id = jitem.optString("goods_id");
			// sku_id comes from the "sku_spec" key, not from a "sku_id" key.
			sku_id = jitem.optString("sku_spec");
			// Both prices hold what MathUtils.div returns for the raw string, not the JSON text
			// itself.
			price = MathUtils.div(jitem.optString("price"));
			market_price = MathUtils.div(jitem.optString("market_price"));
			product_no = jitem.optString("product_no");
			barcode = jitem.optString("barcode");
			stock = jitem.optString("stock");
		}

	}
}
