/*
 * Groups the goods a buyer is ordering from one store, together with the store's name, logo,
 * express id and money figures. parse fills the store fields and builds an OrderGoodBean for each
 * entry of the "goods" array. coupons is never set by parse and stays null until setCoupons is
 * called. The getters and setters reach the same public fields.
 */
package com.meldarel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStoreBean {

    /**
     * parse fills this from the JSON key "exprss_id", not "express_id".
     */
    public String express_id;
    public int totalMoney;
    public String store_id;

    public List<CouponBean> coupons;
    public ArrayList<OrderGoodBean> goods =new ArrayList<>();
    public int freightMoney;
    public String store_name;
    public String store_logo;
    public double free_shipping;
    public String getExpress_id() {
        return express_id;
    }
    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }
    public String getStore_logo() {
        return store_logo;
    }
    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }
    public List<CouponBean> getCoupons() {
        return coupons;
    }
    public void setCoupons(List<CouponBean> coupons) {
        this.coupons = coupons;
    }
    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public double getFree_shipping() {
        return free_shipping;
    }

    public void setFree_shipping(double free_shipping) {
        this.free_shipping = free_shipping;
    }

    public int getFreightMoney() {
        return freightMoney;
    }

    public void setFreightMoney(int freightMoney) {
        this.freightMoney = freightMoney;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public ArrayList<OrderGoodBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<OrderGoodBean> goods) {
        this.goods = goods;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void parse(JSONObject jsonObject) {
        store_id = jsonObject.optString("store_id");
        store_name = jsonObject.optString("store_name");
        // optDouble gives NaN when the key is missing or not numeric, and any comparison with NaN
        // is false. The optInt calls below give 0 instead, so a store without "freightMoney" shows
        // 0 freight.
        free_shipping =jsonObject.optDouble("free_shipping");
        freightMoney = jsonObject.optInt("freightMoney");
        totalMoney = jsonObject.optInt("totalMoney");
        express_id = jsonObject.optString("exprss_id");
        store_logo = jsonObject.optString("store_logo");
        // The "goods" array is required: optJSONArray returns null when it is absent, and length()
        // is called on the result without a check.
        JSONArray jarray = jsonObject.optJSONArray("goods");
        int count = jarray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jdata = jarray.optJSONObject(i);
            OrderGoodBean bean = new OrderGoodBean();
            bean.parse(jdata);
            // goods starts as an empty list and is only appended to, so a second parse on the same
            // instance doubles the goods.
            goods.add(bean);
        }
    }
}
