/*
 * Reads the integer "appid" and the string "apptitle" from a JSON object at construction. A
 * missing or mistyped key throws JSONException.
 */
package thinker.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app as the service answers it.
 */
public class AppInfo {

	private Integer appid;
	private String apptitle;

	public AppInfo(JSONObject obj) throws JSONException {
		this.appid = obj.getInt("appid");
		this.apptitle = obj.getString("apptitle");
	}

	public Integer getAppid() {
		return appid;
	}

	public String getApptitle() {
		return apptitle;
	}
}
