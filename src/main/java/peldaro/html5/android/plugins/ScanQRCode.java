/*
 * Cordova plugin whose saoma action opens the barcode capture screen and returns the scanned text
 * to the page. The plugin passes itself to startActivityForResult, so Cordova routes the screen's
 * result back to onActivityResult here. There the stored callback receives the text.
 */
package peldaro.html5.android.plugins;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ScanQRCode extends CordovaPlugin {

	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackContext(callbackContext);
		if (action.equals("saoma")) {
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

	private void doWork() {
		Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);// 通过Intent拿到了这个类（目标Activity）的Java类，也就是.class，再把它封装到intent里
		cordova.startActivityForResult(this, intent, 0);
	}

	/**
	 * Any result other than RESULT_OK, such as the user backing out, gives an error with an empty
	 * message. The request code is not checked, so every result this plugin receives is treated as
	 * a scan.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			callbackContext.success(intent.getStringExtra("SCAN_RESULT"));
		} else {
			callbackContext.error("");
		}
	}
	
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
