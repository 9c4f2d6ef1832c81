package com.meldarel.base;

import org.json.JSONObject;

/**
 * The newest app version, from the data of GET /v1/version: version_code, version_name, apk_url.
 */
public class AppVersionBean {

    private int apkCode;
    private String version_name;
    private String apkUrl;

    public void parse(JSONObject data) {
        apkCode = data.optInt("version_code");
        version_name = data.optString("version_name");
        apkUrl = data.optString("apk_url");
    }

    public int getApkCode() {
        return apkCode;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
