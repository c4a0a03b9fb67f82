/*
 * Cordova plugin that opens AppMapActivity for "showMapView" and reports the place the user picks.
 * execute reads latitude, longitude and city name as strings and two booleans from args. On a pool
 * thread it starts the activity for a result. onActivityResult maps the result code to a success
 * JSON or an error string for the stored callback.
 */
package thinker.cordova.plugins;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.cordova.plugins.map.AppMapActivity;

public class Map extends CordovaPlugin 
{
	/**
	 * Only the latest execute call's callback is kept, and onActivityResult answers to it.
	 */
	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, final JSONArray args,	final CallbackContext callbackContext) throws JSONException 
	{
		boolean r = false;
    	
    	setCallbackContext(callbackContext);
		if (action.equals("showMapView")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Args must be in the order latitude, longitude, cityName, backButton,
						// back. A missing or wrongly typed entry throws a JSONException that is
						// only printed, so the caller's callback is never answered.
						getMap(args.getString(0), args.getString(1), args.getString(2), args.getBoolean(3), args.getBoolean(4));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			r = true;
		}

		return r;
	}

    /**
     * Passes the values through as intent extras under the same names.
     * cordova.startActivityForResult routes the result back to this plugin's onActivityResult.
     */
    private void getMap(String latitude, String longitude, String cityName, Boolean backButton, Boolean back) 
    {
		Intent intent = new Intent(cordova.getActivity(), AppMapActivity.class);
    	intent.putExtra("latitude", latitude);
    	intent.putExtra("longitude", longitude);
    	intent.putExtra("cityName", cityName);
    	intent.putExtra("backButton", backButton);
    	intent.putExtra("back", back);

		cordova.startActivityForResult(this, intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Result code 1 means a place was chosen. Its address parts and coordinates come from the
		// returned extras.
		if (resultCode == 1) {
			 Bundle bundle = intent.getExtras();
             
             String adminArea = bundle.getString("adminArea");    //省
             String locality = bundle.getString("locality");  //市
             String subLocality = bundle.getString("subLocality");  //县
             String streetName = bundle.getString("steeetName");  //名称
             String addressName = bundle.getString("addressName");  //地址名称
             
             // getDouble returns 0.0 when a key is absent, so a missing coordinate is reported as
             // 0.
             double currenlatitude = bundle.getDouble("currenlatitude");  
             double currenlongitude = bundle.getDouble("currenlongitude");
             
             // The province is blanked when it equals the city, matching BaiduGeoLocation's rule.
             // The null check lets a missing city skip this without throwing.
             if (locality != null && locality.equals(adminArea)) 	adminArea = "";
             
 			JSONObject data = new JSONObject();
 			try {
 				data.put("formattedaddress", addressName);
 				data.put("province", adminArea);
 				data.put("city", locality);
 				data.put("district", subLocality);
 				data.put("street", streetName);
 				data.put("latitude", currenlatitude);
 				data.put("longitude", currenlongitude);
				callbackContext.success(data);
			} catch (JSONException e) {
				e.printStackTrace();
				callbackContext.error("backButtom");
			}
		}else if (resultCode == 2) {
			callbackContext.error("backButtom");
		}else if (resultCode == 3) {
			callbackContext.error("returnKey");
		}else{
			callbackContext.error("");
		}
	}
	
    public CallbackContext getCallbackContext() 
    {
        return callbackContext;
    }
    
    public void setCallbackContext(CallbackContext callbackContext) 
    {
        this.callbackContext = callbackContext;
    }

}
