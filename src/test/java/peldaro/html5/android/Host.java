/*
 * Drives the app under Robolectric for tests. Its static methods reset process-wide statics, run
 * the main looper while polling conditions, and replay the activity and service starts the app
 * records, so a test can walk from launch to the web screen and call Cordova plugins. Tests call
 * reset before and after each case. The proxy set by startApi is undone there, and the GlobalData
 * fields, including the port 12081, are put back to their start values.
 */
package peldaro.html5.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import peldaro.html5.android.httpserver.HttpServer;
import peldaro.html5.android.preference.PeldaroPreferences;
import standin.api.ApiServer;
import thinker.android.AppPreferences;

/**
 * Plays the host's part for the tests and the start example: what Android or a user would do.
 */
public final class Host {

	/**
	 * Kept so reset can stop the server and clear the proxy. It is null when no server is running.
	 */
	private static ApiServer api;

	private Host() {
	}

	/** Starts the web API stand-in behind the JVM proxy settings; reset() stops it. */
	public static ApiServer startApi() throws IOException {
		api = new ApiServer();
		api.startAsProxy();
		return api;
	}

	/** Stops the web API stand-in, if started, and clears the app's static state. */
	public static void reset() throws Exception {
		if (api != null) {
			api.stop();
			ApiServer.clearProxy();
			api = null;
		}
		newProcess();
	}

	/** Clears what an earlier run of the app left in static fields, as a new process would. */
	public static void newProcess() throws Exception {
		// Clears the run flag and closes any open server socket before the field is nulled,
		// because nulling the field alone would leave the socket open.
		HttpServer.RUN = false;
		if (GlobalData.httpSocketServer != null) {
			GlobalData.httpSocketServer.close();
		}
		// Nulls the private static instance field of both preference classes through reflection,
		// so no cached preferences object carries over into the next test.
		for (Class<?> c : new Class<?>[] { PeldaroPreferences.class, AppPreferences.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		GlobalData.httpSocketServer = null;
		GlobalData.socket = null;
		GlobalData.httpPort = 12081;
		GlobalData.mainActivity = null;
		GlobalData.appActivity = null;
		GlobalData.androidGifActivity = null;
		GlobalData.animationGuideActivity = null;
		GlobalData.firstStart = false;
		GlobalData.messageId = 0;
		GlobalData.isFirst = 0;
		GlobalData.launcherActivity = null;
		GlobalData.baiduLocationClient = null;
		GlobalData.pageCount = 1;
		Application app = RuntimeEnvironment.getApplication();
		// Grants READ_PHONE_STATE again on every reset, so each test starts with the permission
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Gives the host a last known fix from that provider, as a device's location service would. */
	public static void setLocation(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
	}

	/** Runs the main looper until the condition gives a value other than null or false. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		// Gives up after ten seconds of wall time. Each round idles the main looper first, so
		// posted work runs before the condition is checked.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			// Any non-null value other than Boolean.FALSE ends the wait, so a condition that
			// returns an object, such as GlobalData.httpSocketServer, hands that object back.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Sleeps 20 ms between rounds so that work on background threads can advance between
			// checks.
			Thread.sleep(20);
		}
	}

	/** Starts each service that the app asked Android to start, as Android would. */
	public static void startRequestedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Takes the recorded start requests one by one, so services started by services this loop
		// creates are picked up by the same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			Class<? extends android.app.Service> cls = Class.forName(info.serviceInfo.name)
					.asSubclass(android.app.Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Opens the screen that the given one asked Android to start, or null when it asked none. */
	public static Activity openStarted(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the screen through create, start and resume, as it would go when it becomes
		// visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the given screen to be started for a result from the other one; returns its intent. */
	public static Intent startedForResult(Activity from, Class<? extends Activity> screen) throws Exception {
		// Other recorded for-result starts are consumed and skipped while waiting.
		return waitFor(() -> {
			IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
			return next != null && next.intent.getComponent().getClassName().equals(screen.getName())
					? next.intent : null;
		});
	}

	/** Turns the guide to its last page and touches it once. */
	public static void touchLastPage(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage_id);
		// Jumps without animation, so the last page is laid out after a single idle of the main
		// looper.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		View page = null;
		// The view touched is the last pager child found that has a touch listener.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (shadowOf(pager.getChildAt(i)).getOnTouchListener() != null) {
				page = pager.getChildAt(i);
			}
		}
		long now = SystemClock.uptimeMillis();
		// Sends only ACTION_DOWN at (10, 10), so listeners that act on the down event respond
		// without a full tap.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/**
	 * Launches the app as a user does and plays Android's part up to the web screen: starts the
	 * services asked for, opens each screen asked for, and touches the guide's last page once
	 * unpacking is done. Returns the screens in the order they opened.
	 */
	public static List<Activity> launch() throws Exception {
		List<Activity> screens = new ArrayList<Activity>();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		screens.add(main);
		startRequestedServices();
		final Activity guide = openStarted(main);
		screens.add(guide);
		final File page = new File(guide.getFilesDir(), "www/1/android.html");
		waitFor(() -> page.exists() && !new File(guide.getFilesDir(), "peldaro").exists());
		// Also waits for the local server socket, because the web screen's page is loaded from
		// that server.
		waitFor(() -> GlobalData.httpSocketServer);
		touchLastPage(guide);
		Activity web = openStarted(guide);
		screens.add(web);
		// The web screen's own first start, which the tests show to be the splash, is opened as
		// the fourth screen.
		screens.add(openStarted(web));
		return screens;
	}

	/**
	 * A running web screen, opened as the app opens it once the launch has started the local
	 * server. The guide is left out.
	 */
	public static AppActivity webScreen() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		startRequestedServices();
		waitFor(() -> GlobalData.httpSocketServer);
		// The main screen's own start request is discarded, and the web screen is built by hand
		// instead.
		shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AppActivity.class, new Intent(main, AppActivity.class)).setup().get();
	}

	/** The plugin registered under that name, as the web screen's page reaches it. */
	public static CordovaPlugin plugin(Activity web, String service) {
		// 100 is the view id the tests rely on for the web screen's Cordova web view.
		return ((CordovaWebView) web.findViewById(100)).pluginManager.getPlugin(service);
	}

	/** Calls a plugin's action as the page does; the answer comes back in the returned callback. */
	public static Answer exec(Activity web, String service, String action, Object... args) throws Exception {
		Answer answer = new Answer((CordovaWebView) web.findViewById(100));
		// Wraps the arguments in a JSONArray in the order given.
		plugin(web, service).execute(action, new JSONArray(Arrays.asList(args)), answer);
		return answer;
	}

	/** The page's side of a plugin call: keeps each result the plugin sends. */
	public static class Answer extends CallbackContext {
		public final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();

		public Answer(CordovaWebView webView) {
			super("test", webView);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			// Results are queued instead of sent to the page, so a plugin that answers on another
			// thread can be awaited with next.
			results.add(result);
		}

		/** Waits, running the main looper, for the next result. */
		public PluginResult next() throws Exception {
			// poll gives null while the queue is empty, which keeps waitFor looping until a result
			// arrives or ten seconds pass.
			return waitFor(() -> results.poll());
		}
	}

	/** The URL that the web screen's Cordova web view was last told to load. */
	public static String loadedUrl(Activity web) {
		return shadowOf((WebView) web.findViewById(100)).getLastLoadedUrl();
	}

	/** Fetches a page straight from the app's local server. */
	public static String fetch(String url) throws Exception {
		// Proxy.NO_PROXY bypasses the proxy that startApi installs, so the request reaches the
		// local server directly.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		// For codes of 400 and above the body is in the error stream, so 404 pages are read too.
		InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		is.transferTo(out);
		is.close();
		// Returns the status, content type and body. For example, a missing file gives "404
		// text/plain" followed by a line reading "404 Not Found".
		return conn.getResponseCode() + " " + conn.getContentType() + "\n" + out.toString("UTF-8");
	}
}
