package com.meldarel.bean;

import org.json.JSONObject;

/**
 * A coupon offered for claiming: the CouponBean keys plus receive_status ("1" = already claimed).
 */
public class DaijinJuan extends CouponBean {

    private String receive_status;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        receive_status = jsonObject.optString("receive_status");
    }

    public String getReceive_status() {
        return receive_status;
    }
}
