/*
 * Cordova plugin whose single action, checkVersion, starts a check of the server's version from
 * the page. The check runs on Cordova's thread pool, so execute returns at once.
 */
package peldaro.html5.android.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import peldaro.html5.android.GlobalData;
import peldaro.html5.android.versionmanager.GetServerVersion;

public class CheckVersion extends CordovaPlugin {

	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackContext(callbackContext);
		if (action.equals("checkVersion")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					doWork();
				}
			});
		} else {
			result = false;// 没有找到处理方法，返回false
		}
		return result;
	}

	private GetServerVersion getServerVersion;

	/**
	 * Sets the shared GlobalData.isFirst to 1 before the checker reads it. It then builds a new
	 * GetServerVersion from the current activity and that value, and handlerServerVersion does the
	 * work.
	 */
	private void doWork() {
		GlobalData.isFirst = 1;
		getServerVersion = new GetServerVersion(cordova.getActivity(),
				GlobalData.isFirst);
		getServerVersion.handlerServerVersion();
	}
	
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
