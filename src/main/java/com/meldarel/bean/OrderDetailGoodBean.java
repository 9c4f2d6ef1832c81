/*
 * Holds one goods line of an order, filled field by field through setters. The order's state sits
 * in the public status field, which is written directly rather than through a setter.
 */
package com.meldarel.bean;

/**
 * A goods line of one order's details. Prices stay in fen; status is the order's state.
 */
public class OrderDetailGoodBean {

    /**
     * No method here sets it; whoever fills the line must assign it.
     */
    public String status;

    private String order_id;
    private String goods_id;
    private String sku_id;
    /**
     * discount_price and purchase_price are raw fen text; to show yuan, divide by 100, so "1250"
     * becomes 12.50.
     */
    private String discount_price;
    private String purchase_price;
    /**
     * number is also text, so any arithmetic with it needs it parsed first.
     */
    private String number;
    private String cover;
    private String title;
    /**
     * sku_value is kept as the single string it arrives as; it is not split into attribute groups.
     */
    private String sku_value;
    private String store_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSku_value() {
        return sku_value;
    }

    public void setSku_value(String sku_value) {
        this.sku_value = sku_value;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
