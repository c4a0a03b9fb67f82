/*
 * Base for API clients. A subclass sets strURL to an action path and fills postData, then calls
 * one of the typed getters. Each getter posts to strBaseUrl + strURL through the shared HttpClient
 * and gives the reply to ParseJsonString, which checks the status and returns the data field as
 * the wanted type. Headers for app type, platform, city and district are set once in the
 * constructor. postData and strURL are instance state, so one object serves one request at a time.
 */
package peldaro.html5.android.business;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.util.HttpClient;
import thinker.android.util.HttpClientException;

public class BaseBI {
	/**
	 * Handed to http once in the constructor and sent with every request.
	 */
	protected HashMap<String, String> httpHeaders = new HashMap<String, String>();
	protected HashMap<String, Object> postData = new HashMap<String, Object>();
	protected HttpClient http = new HttpClient();
	/**
	 * Every request address is this prefix followed by strURL.
	 */
	protected String strBaseUrl = "http://api.townportal.example/v3.1/";
	protected String strURL = "";
	
	public BaseBI(Integer intAppTypeId, Integer intPlatformId, String strCity, String strDistrict) {
		this.httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		this.httpHeaders.put("apptypeid", String.valueOf(intAppTypeId));
		this.httpHeaders.put("platformid", String.valueOf(intPlatformId));
		this.httpHeaders.put("city", strCity);
		this.httpHeaders.put("district", strDistrict);
		this.http.setHttpHeaders(this.httpHeaders);
	}
	public BaseBI() {
		// The default sends app type 3 and platform 2002, with empty city and district headers.
		this(3, 2002, "", "");
	}
	
	/**
	 * Throws ParseJsonException on an empty reply, ServerException when the reply reports failure,
	 * and JSONException when data is missing or has another type.
	 */
	public JSONObject getJSONObject() throws ParseJsonException, ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToJSONObject(this.http.getString(this.strBaseUrl + this.strURL, this.postData));
	}
	public String getString() throws ParseJsonException, ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToString(this.http.getString(this.strBaseUrl + this.strURL, this.postData));
	}
	public JSONArray getJSONArray() throws ParseJsonException, ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToJSONArray(this.http.getString(this.strBaseUrl + this.strURL, this.postData));
	}
	public Boolean getBoolean() throws ParseJsonException, ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToBoolean(this.http.getString(this.strBaseUrl + this.strURL, this.postData));
	}
	public Integer getInteger() throws ParseJsonException, ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToInteger(this.http.getString(this.strBaseUrl + this.strURL, this.postData));
	}
	public Double getDouble() throws ParseJsonException, ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToDouble(this.http.getString(this.strBaseUrl + this.strURL, this.postData));
	}
}
