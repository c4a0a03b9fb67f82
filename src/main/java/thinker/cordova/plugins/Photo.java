/*
 * Cordova plugin for "getPicture": it takes the width and height as numeric strings, opens
 * CameraActivity with them as int extras, and returns the file path the activity sends back.
 */
package thinker.cordova.plugins;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.cordova.plugins.photo.CameraActivity;

public class Photo extends CordovaPlugin 
{
	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, final JSONArray args,	final CallbackContext callbackContext) throws JSONException 
	{
		boolean r = false;
    	
    	setCallbackContext(callbackContext);
		if (action.equals("getPicture")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Both args are read as strings and parsed to int, so they must be decimal
						// text such as "640". A JSONException is only printed and leaves the
						// callback unanswered.
						doWork(Integer.parseInt(args.getString(0)), Integer.parseInt(args.getString(1)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			r = true;
		}

		return r;
	}
	
	private void doWork(int width, int height) 
	{
        Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        
        // Request code 0, and onActivityResult ignores it, so every result from this plugin's
        // activities is treated as a photo result.
        cordova.startActivityForResult(this, intent, 0);
	}
	
    public CallbackContext getCallbackContext() 
    {
        return callbackContext;
    }
    
    public void setCallbackContext(CallbackContext callbackContext) 
    {
        this.callbackContext = callbackContext;
    }

    /**
     * Result code 1 sends the "returnedData" extra as the success value. Any other code sends an
     * empty error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The extras are read before the result code is checked.
        Bundle bundle = intent.getExtras();
        
        if (resultCode == 1) {
        	String filePath = bundle.getString("returnedData");
            callbackContext.success(filePath);
        } else {
            callbackContext.error("");
        }
    }

}
