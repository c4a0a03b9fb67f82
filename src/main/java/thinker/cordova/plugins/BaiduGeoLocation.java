/*
 * Cordova plugin that answers "getPosition" with one location fix from the shared Baidu
 * LocationClient held in GlobalData. execute stores the callback and, on a pool thread, registers
 * this object as listener, starts the client and requests a location. onReceiveLocation stops and
 * unregisters the client first, then reports either coordinates with address parts or a fixed
 * error message. Only one callback is kept, so a second request before a fix arrives replaces the
 * first caller's callback.
 */
package thinker.cordova.plugins;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.GlobalData;

public class BaiduGeoLocation extends CordovaPlugin implements BDLocationListener
{
	/**
	 * Set on every execute call, and read later when the location arrives.
	 */
	private CallbackContext callbackContext;

	/**
	 * Assigned on the pool thread from GlobalData.baiduLocationClient, so it is null until the
	 * first getPosition call runs.
	 */
	private LocationClient mLocationClient;
	
	public BaiduGeoLocation()
    {
    }
	
    public CallbackContext getCallbackContext() 
    {
        return callbackContext;
    }
    
    public void setCallbackContext(CallbackContext callbackContext) 
    {
        this.callbackContext = callbackContext;
    }
    
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException 
	{
    	boolean r = false;
    	
    	// The callback is stored even for unknown actions. execute then returns false for them.
    	setCallbackContext(callbackContext);
		if (action.equals("getPosition")) {
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					mLocationClient = GlobalData.baiduLocationClient;
					// The listener is registered before start, so the result of requestLocation
					// reaches onReceiveLocation.
					mLocationClient.registerLocationListener(BaiduGeoLocation.this);
					mLocationClient.start();
					mLocationClient.requestLocation();
				}
			});
			r = true;
		}

		return r;
	}
	
	@Override
	public void onReceiveLocation(BDLocation loc) 
	{
		// Stopping and unregistering before the null check means every result, including a failed
		// one, ends the session. The next getPosition registers again.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
		if (loc == null) {
			callbackContext.error("定位失败！");
			return;
		}

		try {
			// Only these location types, plus 162, count as success. Any other type sends the
			// error callback.
			if (loc.getLocType() == BDLocation.TypeGpsLocation //GPS定位结果
					|| loc.getLocType() == BDLocation.TypeNetWorkLocation  //网络定位结果
					|| loc.getLocType() == BDLocation.TypeCacheLocation //定位缓存的结果
					|| loc.getLocType() == 162
			) {
				double lat = loc.getLatitude();
				double lng = loc.getLongitude();

				String province = "";
				String city = "";
				String district = "";
				String street = "";
				String streetNum = "";
				String address = "";
				// Without address data, all address fields stay empty strings, so the JSON keys
				// are always present.
				if (loc.hasAddr()) {
					province = loc.getProvince();
					city = loc.getCity();
					district = loc.getDistrict();
					street = loc.getStreet();
					streetNum = loc.getStreetNumber();
					address = loc.getAddrStr();
					
					// When the province and city names are the same, the province is blanked so
					// the place is not named twice.
					if (province.equals(city)) 			province = "";
				}
				
				JSONObject jsonData = new JSONObject();
				jsonData.put("latitude", lat);
				jsonData.put("longitude", lng);
				jsonData.put("province", province);
				jsonData.put("city", city);
				jsonData.put("district", district);
				jsonData.put("street", street);
				jsonData.put("streetnum", streetNum);
				jsonData.put("address", address);
				callbackContext.success(jsonData);
			}else{
				callbackContext.error("定位失败！");
			}				
		} catch (Exception e) {
			callbackContext.error("定位失败！");
		}
	}

}
