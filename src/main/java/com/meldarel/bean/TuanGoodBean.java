/*
 * parse fills the protected fields from one JSON object. A subclass can change them after calling
 * it, as HomeHotBean does with the prices.
 */
package com.meldarel.bean;

import org.json.JSONObject;

/**
 * A group-buying goods of the home page. Prices stay in fen: HomeNewAdapter divides them itself.
 */
public class TuanGoodBean {

    /**
     * The fields are protected so that subclasses can rewrite them after parse.
     */
    protected String id;
    protected String store_id;
    protected String cover;
    protected String title;
    protected String price;
    protected String original_price;

    /**
     * Each call overwrites every field, while a null object leaves them as they were.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            store_id = jsonObject.optString("store_id");
            cover = jsonObject.optString("cover");
            title = jsonObject.optString("title");
            price = jsonObject.optString("price");
            original_price = jsonObject.optString("original_price");
        }
    }

    public String getId() {
        return id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }
}
