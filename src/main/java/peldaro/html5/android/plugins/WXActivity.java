/*
 * Cordova plugin whose wx action starts SendToWXActivity with the first argument as its "message"
 * extra. The start runs on Cordova's thread pool with request code 0, and this plugin is passed as
 * the result receiver.
 */
package peldaro.html5.android.plugins;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import peldaro.html5.android.plugins.wx.impl.SendToWXActivity;

public class WXActivity extends CordovaPlugin {

	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackContext(callbackContext);
		if (action.equals("wx")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					// A missing first argument is only logged, so the page gets no callback on
					// that path.
					try {
						doWork(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			result = false;// 没有找到处理方法，返回false
		}
		return result;
	}
	
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
	
	private void doWork(String msg) {
		Intent intent = new Intent(cordova.getActivity(), SendToWXActivity.class);
		intent.putExtra("message", msg);
		cordova.startActivityForResult(this, intent, 0);
	}
}
