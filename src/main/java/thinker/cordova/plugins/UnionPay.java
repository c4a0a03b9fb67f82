/*
 * Bridges the Cordova "pay" action to PayActivity and returns its outcome to JavaScript. execute
 * stores the callback, then starts PayActivity on a thread-pool thread with request code 0 and the
 * first argument as the "params" extra. onActivityResult reads the "status" extra: 1 is sent as
 * success, any other value as an error, a missing bundle as -2 and another request code as -3.
 */
package thinker.cordova.plugins;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.cordova.plugins.unionpay.PayActivity;

public class UnionPay extends CordovaPlugin {
	
	/**
	 * Replaced on every execute call and read by onActivityResult, so a second pay call made
	 * before the first returns takes over the result.
	 */
	private CallbackContext callbackContext;
	
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}
	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
	
	@Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		this.setCallbackContext(callbackContext);
		boolean ok = false;
		try {
			if(action.equals("pay")){
				// execute returns true without sending a result, so JavaScript waits until
				// onActivityResult answers.
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						try {
							Intent intent = new Intent(cordova.getActivity(), PayActivity.class);
							intent.putExtra("params", args.getString(0));
                            cordova.startActivityForResult(UnionPay.this, intent, 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				ok = true;
        	}
		} catch (Exception e) {
            e.printStackTrace();
		}
		return ok;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			Bundle bundle = intent != null ? intent.getExtras() : null;
			if (bundle != null) {
				// Bundle.getInt gives 0 when "status" is absent, so that case reaches error(0).
				Integer status = bundle.getInt("status");
				if (status == null) {
					this.callbackContext.error(-4);
				} else if (status.intValue() == 1) {
					this.callbackContext.success(status.intValue());
				} else {
					this.callbackContext.error(status.intValue());
				}
			} else {
				this.callbackContext.error(-2);
			}
		} else {
			this.callbackContext.error(-3);
		}
    }
}
