/*
 * parse fills id, title and cover from JSON, while cover_id keeps the placeholder drawable id it
 * was given at construction.
 */
package com.meldarel.bean;

import com.meldarel.R;

import org.json.JSONObject;

/**
 * A category icon. cover_id is local: the drawable id shown when cover is empty.
 */
public class HomeMarkBean {

    private String id;
    private String title;
    private String cover;
    /**
     * Holds the resource id as text, made by String.valueOf(R.mipmap.empty), so a caller must
     * parse it back to an int.
     */
    private String cover_id = String.valueOf(R.mipmap.empty);

    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            title = jsonObject.optString("title");
            cover = jsonObject.optString("cover");
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_id() {
        return cover_id;
    }
}
