/*
 * parse copies each key of a store object into the field of the same name, and the getters return
 * them as text. Nothing is converted, so sorting by distance or placing the store on a map means
 * the caller parses the values.
 */
package com.meldarel.bean;

import org.json.JSONObject;

/**
 * A store of the nearby list. score, distance (metres), latitude and longitude are numeric text.
 */
public class StoreBean {

    private String id;
    private String name;
    private String cover;
    private String score;
    private String sales;
    private String desc;
    private String distance;
    private String latitude;
    private String longitude;

    public void parse(JSONObject jsonObject) {
        // A null object leaves every field as it was.
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            cover = jsonObject.optString("cover");
            score = jsonObject.optString("score");
            sales = jsonObject.optString("sales");
            desc = jsonObject.optString("desc");
            // distance stays as text in metres, so "1500" means 1.5 km.
            distance = jsonObject.optString("distance");
            // latitude and longitude arrive separately, and each must be parsed to a double before
            // they make a map point.
            latitude = jsonObject.optString("latitude");
            longitude = jsonObject.optString("longitude");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getScore() {
        return score;
    }

    public String getSales() {
        return sales;
    }

    public String getDesc() {
        return desc;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
