/*
 * Loads the list of enabled cities, building one EnabledCity from each element of the returned
 * data array.
 */
package peldaro.html5.android.business;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.util.HttpClientException;

import peldaro.html5.android.entry.EnabledCity;

public class EnabledCityBI extends BaseBI {
	public EnabledCityBI() {
		super();
	}
	public List<EnabledCity> getEnableCityList() throws ServerException, ParseJsonException, EntryException, HttpClientException, JSONException {
		JSONObject itemJSONObject = null;
		List<EnabledCity> list = null;
		// All declared exceptions are in fact caught here: any failure, even on an element part
		// way through, gives null rather than a partial list.
		try {
			this.strURL = "enabledcity!getlist.action";
			JSONArray jsonArray = this.getJSONArray();
			int length = jsonArray.length();
			list = new LinkedList<EnabledCity>();
			for(int i = 0; i < length; i++ ) {
				itemJSONObject = jsonArray.getJSONObject(i);
				list.add(new EnabledCity(itemJSONObject));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			list = null;
		}
		return list;
	}
}
