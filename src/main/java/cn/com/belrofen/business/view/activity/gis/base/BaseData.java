/*
 * Posts a resource query to the AMap resource URL built from the context, and returns the
 * response's list array only when the result code is "0", otherwise null.
 */
package cn.com.belrofen.business.view.activity.gis.base;

import android.content.Context;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.frame.http.IRemote;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseData {

	private IRemote remote;

	public BaseData(IRemote remote) {
		this.remote = remote;
	}

	public static JSONArray queryMapRes(Map<String, Object> map, IRemote remote, Context ctx) throws InterruptedException, JSONException {
		String json = remote.doPost(HttpUtil.getAndroidAmapResourceQueryURL(ctx), map);
		JSONObject res = new JSONObject(json);
		// A response without "result" makes getString throw JSONException, and a success without
		// "list" gives null from optJSONArray.
		if ("0".equals(res.getString("result"))) {
			JSONArray list = res.optJSONArray("list");
			return list;
		} else {
			return null;
		}

	}

}
