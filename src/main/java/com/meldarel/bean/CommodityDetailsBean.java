/*
 * Product detail page model assembled from one JSON object. It delegates to Goods, Comment,
 * SkuCollection and Stock, each of which parses its own part.
 */
package com.meldarel.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityDetailsBean {
	public Goods goods;

	public Comment comment;
	public ArrayList<SkuCollection> sku_collection;

	public  ArrayList<Stock > stock;

	public void parse(JSONObject jsonObject){
		if(jsonObject != null){

			//商品
			JSONObject goodsObj = jsonObject.optJSONObject("goods");
			// goods and comment are always created even when their JSON object is missing; both
			// parse methods accept null and then leave their fields null.
			goods = new Goods();
			goods.parse(goodsObj);

			//评论
			JSONObject commentObj = jsonObject.optJSONObject("comment");
			comment = new Comment();
			comment.parse(commentObj);

			JSONArray sku_collectionJA = jsonObject.optJSONArray("sku_collection");
			// The list is created before the null check, so a missing sku_collection array leaves
			// an empty list rather than null.
			sku_collection = new ArrayList<>();
			if(sku_collectionJA != null){
				int length = sku_collectionJA.length();
				for (int i = 0; i < length; i++) {

					SkuCollection skBean = new SkuCollection();
					JSONObject skObj =sku_collectionJA.optJSONObject(i);
					skBean.parse(skObj);
					sku_collection.add(skBean);
				}
			}

			//颜色 尺寸有库存的
			stock = new ArrayList<>();
			// Like sku_collection, stock stays an empty list when the array is absent.
			JSONArray stockObj = jsonObject.optJSONArray("stock");
			if(stockObj != null){
				int length = stockObj.length();
				for (int i = 0; i < length; i++) {

					Stock stBean = new Stock();
					stBean.parse(stockObj.optJSONObject(i));
					stock.add(stBean);
				}
			}



		}
	}

}
