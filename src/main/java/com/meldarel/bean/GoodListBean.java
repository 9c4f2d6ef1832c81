/*
 * parse copies the keys of one JSON object into the fields, and nothing else writes them
 * afterwards; the getters only read them back. StoreHotGoodBean reuses this class unchanged.
 */
package com.meldarel.bean;

import com.meldarel.utils.MathUtils;

import org.json.JSONObject;

/**
 * A goods item of a list (category, store goods, search, recommend). The adapters show the prices
 * as they are, so parse turns them from fen into yuan.
 */
public class GoodListBean {

    private String id;
    private String store_id;
    private String title;
    private String cover;
    private String price;
    private String market_price;
    private String month_sales;
    private String region;

    public void parse(JSONObject jsonObject) {
        // A null object leaves every field as it was: null on a new instance, or the earlier
        // values on a reused one.
        if (jsonObject != null) {
            // optString gives "" for a missing key, so a missing key and an empty value look the
            // same.
            id = jsonObject.optString("id");
            store_id = jsonObject.optString("store_id");
            title = jsonObject.optString("title");
            cover = jsonObject.optString("cover");
            // Only the two prices go through MathUtils.div; month_sales and region are copied as
            // text.
            price = MathUtils.div(jsonObject.optString("price"));
            market_price = MathUtils.div(jsonObject.optString("market_price"));
            month_sales = jsonObject.optString("month_sales");
            region = jsonObject.optString("region");
        }
    }

    public String getId() {
        return id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getMonth_sales() {
        return month_sales;
    }

    public String getRegion() {
        return region;
    }
}
