/*
 * Fetches one app's details from the web service by sending its id to "eapp!get.action" and
 * wrapping the returned data object in an AppInfo.
 */
package thinker.android.webservice;

import org.json.JSONObject;

import thinker.android.entity.AppInfo;

public class AppInfoService extends BaseService
{
	public AppInfo get(Integer appId) throws Exception 
	{
		strURL = "eapp!get.action";
		postData.clear();
    	postData.put("appid", appId);

		JSONObject obj = getJSONObject();
		return new AppInfo(obj);
	}

}
