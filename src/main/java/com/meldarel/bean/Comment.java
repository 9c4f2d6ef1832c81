/*
 * Review record copied field by field from a JSON object as strings.
 */
package com.meldarel.bean;

import org.json.JSONObject;

public class Comment {

	public String id;
	public String nickname;
	public String face;
	public String sex;
	public String content;
	public String imgage;
	public String score;
	public String created_at;

	public void parse(JSONObject jsonObject){

		// A null object leaves all fields at null; otherwise a missing key becomes an empty
		// string.
		if(jsonObject != null){
			id = jsonObject.optString("id");
			nickname = jsonObject.optString("nickname");
			face = jsonObject.optString("face");
			sex = jsonObject.optString("sex");
			content = jsonObject.optString("content");
			imgage = jsonObject.optString("imgage");
			score = jsonObject.optString("score");
			created_at = jsonObject.optString("created_at");
		}

	}

}
