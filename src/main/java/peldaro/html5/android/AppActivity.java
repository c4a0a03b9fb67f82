/*
 * Hosts the Cordova web view that shows the app's HTML pages from the local HTTP server. When
 * GlobalData holds no server socket, it only shows a dialog that closes the activity. Otherwise it
 * stores the notification message id in GlobalData and clears the web cache and history on first
 * start. It then opens AndroidGifActivity on top, loads android.html, and starts PushService if
 * the preferences say it is not running. On destroy it stops the update service and finishes the
 * guide and main activities held in GlobalData.
 */
package peldaro.html5.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

import peldaro.html5.android.preference.PeldaroPreferences;
import peldaro.html5.android.pushnotification.PushService;
import thinker.android.ThinkerCordovaWebViewClient;
import thinker.android.ThinkerIceCreamCordovaWebViewClient;

public class AppActivity extends CordovaActivity {

    PeldaroPreferences mainPreferences;
	public int messageid;

	Boolean isIntoMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


		if (GlobalData.httpSocketServer == null) {

			showNotConnectDialog();
		} else {

			isIntoMain = getIntent().getBooleanExtra("isIntoMain", false);

			if (!isIntoMain) {
				// -1 marks a launch that did not come from a notification; otherwise the
				// notification extra is used, default 0.
				messageid = -1;
				GlobalData.messageId = messageid;
			} else {

				messageid = getIntent().getIntExtra("notification", 0);
				GlobalData.messageId = messageid;
			}

			if (GlobalData.firstStart) {
				clearCache();
				clearHistory();
			}

			// AndroidGifActivity is started over this activity while the page loads underneath.
			Intent intent = new Intent(AppActivity.this,
					AndroidGifActivity.class);

			AppActivity.this.startActivity(intent);

			super.loadUrl("http://localhost:" + GlobalData.httpPort
					+ "/android.html", 1000);

			GlobalData.appActivity = this;
			GlobalData.launcherActivity = this;

			// Service
			this.mainPreferences = PeldaroPreferences.getInstance(this
					.getBaseContext());

			Boolean isServiceRun = this.mainPreferences.getServiceIsStart();

			if (!isServiceRun)

			{

				Intent pushIntent = new Intent(this, PushService.class);

				startService(pushIntent);
			}
		}
    }

    @Override
    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // ICE_CREAM_SANDWICH is API level 14; older devices get the base client.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new ThinkerCordovaWebViewClient(this, webView);
        }
        return new ThinkerIceCreamCordovaWebViewClient(this, webView);
    }

    public void showNotConnectDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("动感城市")
				.setMessage("服务器连接失败请重新连接")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						finish();
					}
				});
		alert.create().show();
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();

		Intent updateIntent = new Intent(
				"peldaro.com.versionmanager.UpdateService");
		// Setting the package limits this action-based intent to this app's own service.
		updateIntent.setPackage(getPackageName());

		stopService(updateIntent);
		if (GlobalData.animationGuideActivity != null) {
			GlobalData.animationGuideActivity.finish();
		}
		GlobalData.mainActivity.finish();
	}

}
