/*
 * Compares the server's version with the installed versionCode and posts the result as a message
 * to a MessageHandler that runs on its own background looper thread. The constructor starts that
 * thread. handlerServerVersion then fetches and compares on the caller's thread. It sends either
 * UPDATE_VERSION carrying the server version object or NO_UPDATE_VERSION.
 */
package peldaro.html5.android.versionmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Message;

import peldaro.html5.android.business.ServerVersionBI;
import peldaro.html5.android.entry.ServerVersion;

public class GetServerVersion {
	private Context context = null;
	private MessageHandler handler;
	private Message msg;
	private static final int UPDATE_VERSION = 1000;
	private static final int NO_UPDATE_VERSION = 1001;
	private HandlerThread handlerThread;

	public GetServerVersion(Context context, int isFirst) {
		this.context = context;
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		handler = new MessageHandler(handlerThread.getLooper(), context,isFirst);
	}


	public void handlerServerVersion() {
		ServerVersionBI serverVersionBI = new ServerVersionBI();
		
		ServerVersion svVersion = serverVersionBI.getVersion();

		// An error code below 1 counts as no update, so the installed version is never read.
		if (svVersion.getErrorCode() < 1) {
			handler.sendEmptyMessage(NO_UPDATE_VERSION);
			return;
		}
		int localVersion = 0;
		try {
			localVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

			int serverVersion = svVersion.getVersion();
			// Example: installed 5 and server 6 posts an update, while an equal or higher local
			// version posts no update.
			if (localVersion < serverVersion) {
				// 发送更新版本消息msgUpdate
				msg = handler.obtainMessage(UPDATE_VERSION, svVersion);
				msg.sendToTarget();
			} else {
				// 发送未更新版本消息msgNoUpdate
				handler.sendEmptyMessage(NO_UPDATE_VERSION);
			}

		} catch (PackageManager.NameNotFoundException e) {
			handler.sendEmptyMessage(NO_UPDATE_VERSION);

		}
	}
}
