/*
 * Turns version-check messages into dialogs. An update message carries a ServerVersion and shows
 * an offer to install it. A no-update message shows an "already latest" notice only when isFirst
 * is 1. Accepting the offer starts the update service inside this app's package with the APK URL,
 * and adds an SD card extra when the global check passes.
 */
package peldaro.html5.android.versionmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import thinker.android.GlobalData;

import peldaro.html5.android.entry.ServerVersion;

public class MessageHandler extends Handler {
	private Context context = null;
	/**
	 * Only the value 1 makes a no-update result visible; any other value keeps it silent.
	 */
	private int isFirst;
	private static final int UPDATE_VERSION = 1000;
	private static final int NO_UPDATE_VERSION = 1001;

	public MessageHandler(Context context, int isFirst) {
		this.context = context;
		this.isFirst = isFirst;
	}

	/**
	 * Binds message handling to the given looper instead of the constructing thread's looper.
	 */
	public MessageHandler(Looper looper, Context context, int isfirst) {
		super(looper);
		isFirst = isfirst;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_VERSION:
			// The sender must place a ServerVersion in obj, or this cast fails.
			showUpdateDialog((ServerVersion) msg.obj);
			break;
		case NO_UPDATE_VERSION:
			if (isFirst == 1)
				showNoUpdateDialog();
			break;
		default:
			break;
		}
	}

	public void showUpdateDialog(final ServerVersion serverVersion) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("动感城市")
				.setMessage(
						"发现新版本" + serverVersion.getVersionName() + ",建议你更新使用。\r\n"
								+ serverVersion.getContent())
				.setPositiveButton("立即更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent updateIntent = new Intent(
										"peldaro.com.versionmanager.UpdateService");
								// From Android 5.0 on, service intents must be explicit, and
								// setting the package makes this action-only intent so.
								updateIntent.setPackage(context.getPackageName());
								if (GlobalData.checkSDCard()) {
									// 通知UpdateService，存放apk的cache根目录为sd卡cache根目录
									updateIntent.putExtra("isSdChche", 1);
								}
								// The service receives the download address under the "URL" key.
								updateIntent.putExtra("URL",
										serverVersion.getNewAPKUrl());
								context.startService(updateIntent);
							}
						})
				.setNegativeButton("下次再说",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
		alert.create().show();
	}

	public void showNoUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("动感城市").setMessage("当前已是最新版本")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

}
