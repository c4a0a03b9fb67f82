/*
 * Base for the web-service clients: it holds the request headers, the form fields, the target path
 * and one HttpClient, and turns a POST response into a typed value. A subclass method sets strURL,
 * clears and refills postData, then calls exactly one getter. The getter posts to
 * GlobalData.WEBSERVICEDOMAIN plus strURL and hands the reply to ParseJsonString. Because strURL
 * and postData are instance fields that each request overwrites, two requests on one instance must
 * not overlap.
 */
package thinker.android.webservice;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import thinker.android.GlobalData;
import thinker.android.util.HttpClient;

public class BaseService
{
	protected HashMap<String, String> httpHeaders = new HashMap<String, String>();
	/**
	 * Form fields for the next request. Each service method clears this map before filling it, so
	 * values from an earlier call are not sent again.
	 */
	protected HashMap<String, Object> postData = new HashMap<String, Object>();
	protected HttpClient http = new HttpClient();
	/**
	 * Path relative to GlobalData.WEBSERVICEDOMAIN. For example, "eapp!get.action" is appended
	 * directly to the domain string.
	 */
	protected String strURL = "";

	public BaseService()
	{
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		http.setHttpHeaders(httpHeaders);
	}

	/**
	 * Sends the app type, platform and location as extra headers on every request from this
	 * instance. The numbers are converted with String.valueOf, so a null id is sent as the text
	 * "null".
	 */
	public BaseService(Integer apptypeid, Integer platformid, String city, String district)
	{
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		httpHeaders.put("apptypeid", String.valueOf(apptypeid));
		httpHeaders.put("platformid", String.valueOf(platformid));
		httpHeaders.put("city", city);
		httpHeaders.put("district", district);
		http.setHttpHeaders(httpHeaders);
	}

	/**
	 * Posts postData to the current URL and returns the response's "data" member as an object. It
	 * throws if the reply is empty or reports failure, as checked by ParseJsonString.
	 */
	public JSONObject getJSONObject() throws Exception 
	{
		return new ParseJsonString().ParseApiJSONStringToJSONObject(http.getString(GlobalData.WEBSERVICEDOMAIN + strURL, postData));
	}

	public String getString() throws Exception 
	{
		return new ParseJsonString().ParseApiJSONStringToString(http.getString(GlobalData.WEBSERVICEDOMAIN + strURL, postData));
	}
	
	public JSONArray getJSONArray() throws Exception 
	{
		return new ParseJsonString().ParseApiJSONStringToJSONArray(http.getString(GlobalData.WEBSERVICEDOMAIN + strURL, postData));
	}

	public Boolean getBoolean() throws Exception 
	{
		return new ParseJsonString().ParseApiJSONStringToBoolean(http.getString(GlobalData.WEBSERVICEDOMAIN + strURL, postData));
	}
	
	public Integer getInteger() throws Exception 
	{
		return new ParseJsonString().ParseApiJSONStringToInteger(http.getString(GlobalData.WEBSERVICEDOMAIN + strURL, postData));
	}
	
	public Double getDouble() throws Exception 
	{
		return new ParseJsonString().ParseApiJSONStringToDouble(http.getString(GlobalData.WEBSERVICEDOMAIN + strURL, postData));
	}

}
