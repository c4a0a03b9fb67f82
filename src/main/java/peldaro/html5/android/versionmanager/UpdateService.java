/*
 * Posts a download notification, then fetches the file on a background thread so that network I/O
 * stays off the main thread. When the file arrives, it launches the package installer. Whether or
 * not the download succeeds, the thread then stops the service.
 */
package peldaro.html5.android.versionmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import peldaro.html5.android.R;
import peldaro.html5.android.preference.FileHelper;

/**
 * Downloads the new APK named by the "URL" extra and opens the installer on it. With "isSdChche" 1
 * the file goes to the SD card's cache folder, otherwise to the app's own cache.
 */
public class UpdateService extends Service {

	private static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("URL");
		// Any value other than 1, including a missing extra, selects the app's internal cache
		// directory.
		final File dir = intent.getIntExtra("isSdChche", 0) == 1 ? getExternalCacheDir() : getCacheDir();
		final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 点击通知栏时发出广播，由BroadcastNoti打开程序
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("action.IS_BROADCAST_NOTIFICATION"), 0);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo)
				.setTicker(getString(R.string.app_name)).setContentTitle(getString(R.string.app_name))
				.setContentText("正在下载新版本").setContentIntent(pendingIntent).setAutoCancel(true).build();
		// Every update notification uses the same id, 1, so a second download replaces the
		// notification instead of adding another.
		manager.notify(NOTIFICATION_ID, notification);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(url, dir);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				// Runs after both success and failure, so the service does not linger once the
				// download attempt has ended.
				stopSelf();
			}
		}).start();
		// START_NOT_STICKY keeps Android from recreating the service after its process is killed,
		// so an interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	private File download(String url, File dir) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 gives null, and then no installer is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			dir.mkdirs();
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			InputStream is = conn.getInputStream();
			FileOutputStream os = new FileOutputStream(file);
			FileHelper.copy(is, os);
			os.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
