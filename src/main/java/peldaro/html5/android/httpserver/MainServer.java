/*
 * Starts one HttpServer thread on the first start command, and later commands reuse it. RUN is set
 * before the thread starts. Destroying the service only clears that static HttpServer.RUN flag
 * again.
 */
package peldaro.html5.android.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the local HTTP server that serves the unpacked web bundle to AppActivity.
 */
public class MainServer extends Service {

	private HttpServer httpServer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (httpServer == null) {
			HttpServer.RUN = true;
			httpServer = new HttpServer(getApplicationContext(), "httpserver");
			httpServer.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HttpServer.RUN = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
