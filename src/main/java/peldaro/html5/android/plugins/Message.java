/*
 * Cordova plugin that passes a broadcast on to the page. haveNewMessage registers a receiver for
 * the ACTION broadcast on the current activity, and either the remove action or plugin destruction
 * unregisters it. At most one receiver exists at a time, tracked in the receiver field.
 */
package peldaro.html5.android.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Message extends CordovaPlugin {

	private CallbackContext callbackContext;
	String ACTION = "android.broadcast";
	BroadcastReceiver receiver = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackContext(callbackContext);
		if (action.equals("haveNewMessage")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					haveNewMessage();
				}
			});
		} else if (action.equals("remove")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					removeBroadcast();
				}
			});
		} else {
			result = false;// 没有找到处理方法，返回false
		}
		return result;
	}

	/**
	 * The null check stops a second call from registering a second receiver. Each matching
	 * broadcast sends its messageId extra as a string, or 0 when the extra is absent. It goes to
	 * the callback stored by the latest execute call, because the receiver reads the field when
	 * the broadcast arrives.
	 */
	public void haveNewMessage() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(ACTION)) {
						int messageId = intent.getIntExtra("messageId", 0);
						callbackContext.success(messageId + "");
					}
				}
			};
			// 注册广播
			cordova.getActivity().registerReceiver(receiver,
					new IntentFilter(ACTION));
		}
	}

	/**
	 * Nulling the field lets haveNewMessage register again later. It also stops a repeat call from
	 * unregistering twice, which Android rejects with an exception.
	 */
	public void removeBroadcast() {
		if (receiver != null) {
			// 广播注销
			cordova.getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onDestroy() {
		removeBroadcast();
	}

	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
