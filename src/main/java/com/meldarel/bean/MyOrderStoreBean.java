/*
 * Holds one store's block of a user's order as read from JSON. parse copies the store fields as
 * strings and turns each entry of the "details" array into a MyOrderGoodBean, which it appends to
 * goods; isCheck starts false and parse does not touch it.
 */
package com.meldarel.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderStoreBean {
    public String name;
    public String logo;
    public String id;
    public String goods_count;
    public String logistics_price;
    public String orders_count;
    public String status;
    public String pay_sn;
    public boolean isCheck = false;
    public ArrayList<MyOrderGoodBean> goods = new ArrayList<>();
    public String store_id;

    public ArrayList<MyOrderGoodBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<MyOrderGoodBean> goods) {
        this.goods = goods;
    }

    /**
     * Each scalar is read with optString, so a missing key gives an empty string rather than null.
     * The "details" array must be present, because its length is read without a null check.
     */
    public void parse(JSONObject jData) {
        name = jData.optString("name");
        logo = jData.optString("logo");
        id = jData.optString("id");
        goods_count = jData.optString("goods_count");
        orders_count = jData.optString("orders_count");
        logistics_price = jData.optString("logistics_price");
        status = jData.optString("status");
        pay_sn = jData.optString("pay_sn");
        store_id = jData.optString("store_id");
        JSONArray jarray = jData.optJSONArray("details");
        int count = jarray.length();
        for (int i = 0; i < count; i++) {
            MyOrderGoodBean bean = new MyOrderGoodBean();
            bean.prase(jarray.optJSONObject(i));
            // This appends to the existing list, so parsing twice into one instance keeps both
            // sets of goods.
            goods.add(bean);
        }
    }
}
