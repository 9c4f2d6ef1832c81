package com.meldarel.bean;

/**
 * A hot goods item of a store's page (data.hot_goods[]): the same keys as GoodListBean.
 */
public class StoreHotGoodBean extends GoodListBean {
}
