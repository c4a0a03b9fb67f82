/*
 * Holds one city record read from a JSON object's "id" and "cityname" keys. The constructor throws
 * JSONException when either key is missing or has the wrong type.
 */
package peldaro.html5.android.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已开通城市
 */
public class EnabledCity {

	private Integer id;
	private String cityname;

	public EnabledCity(JSONObject object) throws JSONException {
		this.id = object.getInt("id");
		this.cityname = object.getString("cityname");
	}

	public Integer getId() {
		return id;
	}

	public String getCityname() {
		return cityname;
	}
}
