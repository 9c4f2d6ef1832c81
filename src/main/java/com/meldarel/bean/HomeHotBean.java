package com.meldarel.bean;

import com.meldarel.utils.MathUtils;

import org.json.JSONObject;

/**
 * A goods of a home section (panic-buying, farm-product, new-product). HomeRecyclerAdapter shows
 * the prices as they are, so they are turned into yuan here; only panic-buying goods carry
 * end_time (seconds).
 */
public class HomeHotBean extends TuanGoodBean {

    private String end_time;

    public void parse(JSONObject jsonObject, boolean isQiang) {
        parse(jsonObject);
        if (jsonObject != null) {
            price = MathUtils.div(price);
            original_price = MathUtils.div(original_price);
            if (isQiang) {
                end_time = jsonObject.optString("end_time");
            }
        }
    }

    public String getEnd_time() {
        return end_time;
    }
}
