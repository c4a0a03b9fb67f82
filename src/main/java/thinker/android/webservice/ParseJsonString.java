/*
 * Unwraps the server's standard reply envelope {"status": ..., "data": ...}. Every method rejects
 * a null or blank input, checks status, and then reads "data" as one type. A string status fails
 * when it equals "ERROR" in any letter case. Any other status is read as an int and fails when it
 * is 0. On failure the "data" text becomes the exception message. For example,
 * {"status":1,"data":5} gives 5 from ParseApiJSONStringToInteger, while
 * {"status":0,"data":"denied"} throws Exception("denied").
 */
package thinker.android.webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonString
{
	public ParseJsonString()
	{

	}

	/**
	 * Returns "data" as a JSONObject. If status passes but "data" is not an object, getJSONObject
	 * throws a JSONException.
	 */
	public JSONObject ParseApiJSONStringToJSONObject(String JSONString)throws Exception
	{
		if (JSONString == null || JSONString.trim().length() <= 0){
			throw new Exception("输入的JSON字符串为空！");
		}else{
			JSONObject jsonObj = new JSONObject(JSONString);
			
			// get throws a JSONException when "status" is absent, so a reply without a status
			// never reaches the data read.
			Object objStatus = jsonObj.get("status");
			// A string status is compared after toUpperCase, so "error" and "Error" also count as
			// failure. Any other string, such as "ok", passes.
			if (objStatus instanceof String) {
				if (jsonObj.getString("status").toUpperCase().equals("ERROR")){
					throw new Exception(jsonObj.getString("data"));
				}
			} else {
				// A non-string status goes through getInt, which also accepts numeric strings and
				// truncates doubles, so 0.5 counts as 0 and fails. A value that cannot be read as
				// a number, such as a boolean, throws a JSONException.
				if (jsonObj.getInt("status") == 0){
					throw new Exception(jsonObj.getString("data"));
				}	
			}

			return (jsonObj.getJSONObject("data"));
		}
	}

	/**
	 * Same envelope check as the other methods, but "data" must be an array.
	 */
	public JSONArray ParseApiJSONStringToJSONArray(String JSONString)throws Exception
	{
		if (JSONString == null || JSONString.trim().length() <= 0){
			throw new Exception("输入的JSON字符串为空！");
		}else{
			JSONObject jsonObj = new JSONObject(JSONString);
			
			Object objStatus = jsonObj.get("status");
			if (objStatus instanceof String) {
				if (jsonObj.getString("status").toUpperCase().equals("ERROR")){
					throw new Exception(jsonObj.getString("data"));
				}
			} else {
				if (jsonObj.getInt("status") == 0){
					throw new Exception(jsonObj.getString("data"));
				}	
			}

			return (jsonObj.getJSONArray("data"));
		}
	}

	public String ParseApiJSONStringToString(String JSONString)throws Exception
	{
		if (JSONString == null || JSONString.trim().length() <= 0){
			throw new Exception("输入的JSON字符串为空！");
		}else{
			JSONObject jsonObj = new JSONObject(JSONString);
			Object objStatus = jsonObj.get("status");
			if (objStatus instanceof String) {
				if (jsonObj.getString("status").toUpperCase().equals("ERROR")){
					throw new Exception(jsonObj.getString("data"));
				}
			} else {
				if (jsonObj.getInt("status") == 0){
					throw new Exception(jsonObj.getString("data"));
				}	
			}
			// getString reads "data" as text, for replies whose data is a plain string.
			return (jsonObj.getString("data"));
		}
	}

	public Boolean ParseApiJSONStringToBoolean(String JSONString)throws Exception
	{
		if (JSONString == null || JSONString.trim().length() <= 0){
			throw new Exception("输入的JSON字符串为空！");
		}else{
			JSONObject jsonObj = new JSONObject(JSONString);
			Object objStatus = jsonObj.get("status");
			if (objStatus instanceof String) {
				if (jsonObj.getString("status").toUpperCase().equals("ERROR")){
					throw new Exception(jsonObj.getString("data"));
				}
			} else {
				if (jsonObj.getInt("status") == 0){
					throw new Exception(jsonObj.getString("data"));
				}	
			}
			// getBoolean also accepts the strings "true" and "false" in any case. Other values
			// throw.
			return (jsonObj.getBoolean("data"));
		}
	}

	public Integer ParseApiJSONStringToInteger(String JSONString)throws Exception
	{
		if (JSONString == null || JSONString.trim().length() <= 0){
			throw new Exception("输入的JSON字符串为空！");
		}else{
			JSONObject jsonObj = new JSONObject(JSONString);
			Object objStatus = jsonObj.get("status");
			if (objStatus instanceof String) {
				if (jsonObj.getString("status").toUpperCase().equals("ERROR")){
					throw new Exception(jsonObj.getString("data"));
				}
			} else {
				if (jsonObj.getInt("status") == 0){
					throw new Exception(jsonObj.getString("data"));
				}	
			}
			// getInt truncates a fractional number, so a "data" of 3.9 returns 3.
			return (jsonObj.getInt("data"));
		}
	}

	public Double ParseApiJSONStringToDouble(String JSONString)throws Exception
	{
		if (JSONString == null || JSONString.trim().length() <= 0){
			throw new Exception("输入的JSON字符串为空！");
		}else{
			JSONObject jsonObj = new JSONObject(JSONString);
			Object objStatus = jsonObj.get("status");
			if (objStatus instanceof String) {
				if (jsonObj.getString("status").toUpperCase().equals("ERROR")){
					throw new Exception(jsonObj.getString("data"));
				}
			} else {
				if (jsonObj.getInt("status") == 0){
					throw new Exception(jsonObj.getString("data"));
				}	
			}
			// Returns "data" as a double. Numeric strings are parsed, and other types throw.
			return (jsonObj.getDouble("data"));
		}
	}

}
