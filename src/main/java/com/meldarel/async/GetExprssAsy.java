/*
 * Fetches the freight charge for one SKU and delivery address in the background and writes it into
 * a TextView. onPreExecute tags the view with skuId + addressid. doInBackground sends the request
 * and turns the reply into display text, returning an empty string on any failure. onPostExecute
 * writes that text only if the view still carries the same tag, so a view that has since been
 * tagged by a newer task is not overwritten by a stale reply.
 */
package com.meldarel.async;

import android.os.AsyncTask;
import android.widget.TextView;

import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExprssAsy extends AsyncTask<String, Integer, String> {
	private TextView textView;
	private String url = "https://api.market.example/v1/exprss";
	private String skuId;
	private String addressid;

	public GetExprssAsy(TextView textView, String skuId, String addressid) {
		this.textView = textView;
		this.skuId = skuId;
		this.addressid = addressid;
	}

	@Override
	protected void onPreExecute() {
		// 标记当前请求, 结果返回时只更新仍属于本请求的控件
		textView.setTag(skuId + addressid);

	}

	@Override
	protected String doInBackground(String... params) {

		HashMap<String, String> map = new HashMap<String, String>()
				;
		map.put("id",skuId);
		map.put("address_id",addressid);



		// A null response means no reply at all and yields an empty string.
		Response response = HttpHelper.getNotAsync(url, map);

		if (response == null) {
			return "";
		} else {
			String resultStr;
			try {
				resultStr = response.body().string();
				JSONObject jsonObject = new JSONObject(resultStr);

				// Only code 200 reads data.freight_money; any other code, or a JSONException or
				// IOException, falls through to the empty string. For example, freight_money 12
				// gives "12", while 0 or a negative value gives the free-shipping label.
				if (jsonObject.getInt("code") == 200) {
					JSONObject data = jsonObject.getJSONObject("data");
					int freight_money = data.getInt("freight_money");
					if (freight_money > 0){
						return   freight_money+"";
					}else {
						return  "快递 免邮";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";

		}

	}

	@Override
	protected void onPostExecute(String result) {
		String tag = (String) textView.getTag();
		// The tag set in onPreExecute must still equal skuId + addressid; a later task on the same
		// view replaces it, and this result is then dropped.
		if (tag.equals(skuId + addressid)) {

			// An empty result comes from a failed request and shows no freight.
			if (StringUtils.isEmpty(result)) {
				textView.setText("");
			} else {
				textView.setText(result + "");
			}

		}

	}

}
