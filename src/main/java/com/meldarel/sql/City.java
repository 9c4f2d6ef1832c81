/*
 * Holds one region record as public string fields and fills them from a JSON object; level and
 * superior_id tie each record to its parent region.
 */
package com.meldarel.sql;

import org.json.JSONObject;

public class City {
    public String created_at;
    public String updated_at;
    public String code;
    public String status;
    public String id;
    public String name;
    public String level;
    public String superior_id;

    /**
     * optString gives an empty string, not null, for any key the object lacks.
     */
    public void parse(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        level = object.optString("level");
        superior_id = object.optString("superior_id");
        code = object.optString("code");
        status = object.optString("status");
        created_at = object.optString("created_at");
        updated_at = object.optString("updated_at");
    }

}
