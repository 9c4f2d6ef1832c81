/*
 * Splits one SKU spec, given as a name string and a value string, into an id, a display name and a
 * list of key/value options.
 */
package com.meldarel.bean;

import java.util.ArrayList;

import org.json.JSONObject;

public class SkuCollection {
	public String nameId;
	public String name;
	public ArrayList<KeyValue> params;

	public void parse(JSONObject item) {

		if (item != null) {
			String name_str = item.optString("name");
			// For name "12:Color" and value "1:Red,2:Blue", this gives nameId "12", name "Color"
			// and the options 1/Red and 2/Blue. Every piece needs a colon, because index 1 is read
			// without a check.
			String name[] = name_str.split(":");
			nameId = name[0];
			this.name = name[1];
			String value = item.optString("value");
			String value_str[] = value.split(",");
			params = new ArrayList<KeyValue>();
			int length = value_str.length;
			for (int i = 0; i < length; i++) {
				KeyValue sku = new KeyValue();
				String parts[] = value_str[i].split(":");
				sku.key = parts[0];
				sku.value = parts[1];
				params.add(sku);
			}
		}
	}
}
