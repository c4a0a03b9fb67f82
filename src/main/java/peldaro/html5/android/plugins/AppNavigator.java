/*
 * Cordova plugin that lets the web page drive the native app: quit it, hide the splash screen,
 * read the pending message id, or open another installed app. execute only hands the named action
 * to the thread pool or the UI thread and returns at once. Results, where there are any, reach
 * JavaScript later through the stored callback.
 */
package peldaro.html5.android.plugins;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import peldaro.html5.android.GlobalData;

public class AppNavigator extends CordovaPlugin {

	/**
	 * Replaced on every execute call, so getMessageId answers whichever call came last.
	 */
	private CallbackContext callbackContext;
	String ACTION = "android.broadcast";
	BroadcastReceiver receiver = null;
	
	/**
	 * Returns false for an unknown action or if scheduling throws, and Cordova reports that to the
	 * page as an invalid action. A true result only means the work was queued.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackContext(callbackContext);
		try {
			if (action.equals("exit")) {
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						// The service intent is limited to this app's package because newer
						// Android versions reject implicit intents for services. The service is
						// stopped before any activity finishes.
						Intent updateIntent = new Intent(
								"peldaro.com.versionmanager.UpdateService");
						updateIntent.setPackage(cordova.getActivity().getPackageName());
						cordova.getActivity().stopService(updateIntent);
						cordova.getActivity().finish();
						// Also finishes the activities held in GlobalData, so those screens close
						// along with the current one.
						GlobalData.appActivity.finish();
						GlobalData.mainActivity.finish();
					}
				});
			} else if (action.equals("hideSplash")) {
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						closeSplashActivity();
					}
				});
			} else if (action.equals("isnotification")) {
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						getMessageId();
					}
				});

			} else if (action.equals("launchqmf")) {
				// 可能弹出对话框，需在主线程执行
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						launchQMF();
					}
				});

			} else {
				result = false;// 没有找到处理方法，返回false
			}
		} catch (Exception e) {
			result = false;// 出现异常，返回false
		}
		return result;
	}

	private void closeSplashActivity() {
		GlobalData.androidGifActivity.finish();
	}
	
	/**
	 * If the target package is installed, its welcome activity is launched by explicit component
	 * name. Otherwise a dialog offers to open a download page with a VIEW intent or to give up.
	 * Either button dismisses the dialog.
	 */
	private void launchQMF() {
		final Context context = cordova.getActivity();
		if (isCheckAppInstalled(context, "com.sinonet.chinaums")) {
			Intent mIntent = new Intent();
			ComponentName comp = new ComponentName("com.sinonet.chinaums",
					"com.sinonet.chinaums.WelcomActivity");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			context.startActivity(mIntent);
		} else {
			new AlertDialog.Builder(context)
					.setTitle("动感城市")
					.setMessage(
							"抱歉！您的手机尚未安装缴费功能。是否立即安装银联商务“全民付”缴费功能？")
					.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									Uri uri = Uri
											.parse("http://url.cn/LLigYe");
									intent.setAction("android.intent.action.VIEW");
									intent.setData(uri);
									intent.addFlags(0);
									context.startActivity(intent);
									dialog.dismiss();
								}
							}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * becomes false. Any package that is found gives true, whatever its version.
	 */
	private static boolean isCheckAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Sends GlobalData.messageId as a decimal string, so 0 is sent as "0".
	 */
	public void getMessageId() {
		int messageId =  GlobalData.messageId;
		this.callbackContext.success(messageId + "");
	}

	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
