/*
 * Holds one line of goods within a store's order, filled from a JSON object by parse. Every value
 * is kept as the raw string, prices and stock included, with no conversion to numbers.
 */
package com.meldarel.bean;

import org.json.JSONObject;

public class OrderGoodBean {
    public String store_logo;
    public String union;
    public String goods_cover;
    public String created_at;
    public String uid;
    public String number;
    public String exprss_id;
    public String exprss_desc;
    public String express_name;
    public String stock;
    public String sku_value;
    public String market_price;
    public String price;
    public String goods_id;
    public String sku_id;
    public String goods_name;

    public void parse(JSONObject jsonObject) {
        // A null object leaves every field as it was, which is null on a fresh instance; with a
        // real object, a missing key gives an empty string.
        if (jsonObject != null) {
            sku_id = jsonObject.optString("sku_id");
            goods_id = jsonObject.optString("goods_id");
            price = jsonObject.optString("price");
            market_price = jsonObject.optString("market_price");
            sku_value = jsonObject.optString("sku_value");
            stock = jsonObject.optString("stock");
            store_logo = jsonObject.optString("store_logo");
            union = jsonObject.optString("union");
            goods_name = jsonObject.optString("goods_name");
            goods_cover = jsonObject.optString("goods_cover");

            // The keys are read exactly as spelled here ("exprss_id", "exprss_desc"), so the JSON
            // must use those spellings for these fields to fill.
            exprss_id = jsonObject.optString("exprss_id");
            express_name = jsonObject.optString("express_name");
            exprss_desc = jsonObject.optString("exprss_desc");
            uid = jsonObject.optString("uid");
            number = jsonObject.optString("number");
            created_at = jsonObject.optString("created_at");
        }
    }
}
