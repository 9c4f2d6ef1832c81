/*
 * Category record parsed from one JSON object, keeping every value as a string.
 */
package com.meldarel.bean;

import org.json.JSONObject;

public class CommodityBean {
	//id":"8","title":"耳机","cover":null,"level":"1","superior_id":"0","sort":"0","recommend":"1","status":"1","b_name":"耳机"
	public String id;
	public String title;
	public String cover;
	public String level;
	public String superior_id;
	public String sort;
	public String recommend;
	public String status;
	public String b_name;

	/**
	 * The object must not be null, since it is dereferenced without a check. A key that is absent
	 * becomes an empty string.
	 */
	public void parse(JSONObject jsonObject){
		id = jsonObject.optString("id");
		title = jsonObject.optString("title");
		cover = jsonObject.optString("cover");
		level = jsonObject.optString("level");
		superior_id = jsonObject.optString("superior_id");
		sort = jsonObject.optString("sort");
		recommend = jsonObject.optString("recommend");
		status = jsonObject.optString("status");
		b_name = jsonObject.optString("b_name");
	}

}
