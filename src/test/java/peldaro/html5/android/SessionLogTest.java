/*
 * Tests how MainActivity records a usage session. onDestroy stamps start and end times and then
 * asks to exit the process. The times are kept in preferences when online, or written as a
 * tbrecorduser row when offline. The next launch with a network sends the kept session as a device
 * log, and uploads any offline rows in one request, deleting them only when the upload succeeds.
 * Host.newProcess between launches acts as a restart, and Host.waitFor polls for work done on
 * background threads.
 */
package peldaro.html5.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.security.Permission;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import peldaro.html5.android.SqliteDataBase.DataBaseAdapter;
import peldaro.html5.android.preference.PeldaroPreferences;
import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SessionLogTest {
	private static final String DEVICE = "860000000000001";
	private Application app;
	private PeldaroPreferences prefs;
	private ApiServer api;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = PeldaroPreferences.getInstance(app);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		api = Host.startApi();
	}

	@After
	public void tearDown() throws Exception {
		Host.reset();
	}

	private static ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Runs onDestroy with System.exit turned into an exception; returns the exit status asked for. */
	private static int destroy(ActivityController<MainActivity> main) {
		// The status is held in an array so the anonymous SecurityManager can write it. -1 comes
		// back when onDestroy never asks to exit.
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission means the manager blocks nothing but the exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			main.destroy();
		} catch (RuntimeException e) {
			// the exit, stopped
		} finally {
			// The manager is removed in finally so that later code runs without it, even if
			// destroy threw something else.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	private JSONArray rows() throws Exception {
		// DataBaseAdapter.query answers with a JSON object whose data array holds one object per
		// row.
		return new JSONObject(new DataBaseAdapter(app).query("select * from tbrecorduser")).getJSONArray("data");
	}

	private void sleepAndIdle() throws Exception {
		// Gives background threads time to finish, then runs whatever they posted to the main
		// looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlineDestroyKeepsSessionInPreferencesAndExits() throws Exception {
		ActivityController<MainActivity> main = launch();

		// Status 0 means onDestroy asked for a normal exit. Because the default network is
		// connected, the session stays in preferences and no row is written.
		assertEquals(0, destroy(main));
		assertNotEquals("", prefs.getStarttime());
		assertNotEquals("", prefs.getEndtime());
		assertEquals("MOBILE", prefs.getNetWork());
		assertEquals(0, rows().length());
	}

	@Test
	public void offlineDestroyAddsRecordRow() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the manager knows is marked disconnected, so both launch and destroy see
		// the device as offline.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		ActivityController<MainActivity> main = launch();

		assertEquals(0, destroy(main));
		JSONObject row = rows().getJSONObject(0);
		assertEquals(1, rows().length());
		assertEquals(1, row.getInt("id"));
		assertEquals(1, row.getInt("type"));
		assertNotEquals("", row.getString("starttime"));
		assertNotEquals("", row.getString("endtime"));
		// Offline, the times go into the row instead, so the preference slot stays empty.
		assertEquals("", prefs.getStarttime());
	}

	@Test
	public void nextOnlineLaunchSendsPreviousSessionOnce() throws Exception {
		Host.setLocation(LocationManager.GPS_PROVIDER, 31.2304167, 121.4737);
		// Indexed from 1 so that ends[i] matches the id of the i-th launch; slot 0 is unused.
		String[] ends = new String[3];
		for (int i = 1; i <= 2; i++) {
			ActivityController<MainActivity> main = launch();
			// i is copied to an effectively final local for the lambda. Each launch's log gets the
			// next id, 1 then 2, and waiting for it ensures the launch work is done before
			// destroy.
			int id = i;
			Host.waitFor(() -> prefs.getId() == id);
			destroy(main);
			ends[i] = prefs.getEndtime();
			Host.newProcess();
		}
		launch();
		// The third launch sends the second session's end time under log 2 and takes id 3, so the
		// test waits for both together.
		Host.waitFor(() -> ends[2].equals(api.logs().get(2).get("endtime")) && prefs.getId() == 3);

		Map<String, String> first = api.logs().get(1);
		assertEquals(ends[1], first.get("endtime"));
		assertEquals("1", first.get("type"));
		assertEquals("2", api.logs().get(2).get("type"));
		// The sent latitude is the six-decimal value from preferences, not the raw fix.
		assertEquals("31.230417", first.get("accesslatitude"));
		// Only one request names id 1, so the first session is never sent a second time on a later
		// launch.
		assertEquals(1, api.requests("device!log.action").stream().filter(f -> "1".equals(f.get("id"))).count());
		assertEquals("", prefs.getStarttime());
		assertEquals("", prefs.getEndtime());
	}

	@Test
	public void sessionWithoutFixIsSentWithoutCoordinatesAndLaunchLogStillFilled() throws Exception {
		Host.setLocation(LocationManager.GPS_PROVIDER, 31.2304167, 121.4737);
		ActivityController<MainActivity> main = launch();
		Host.waitFor(() -> prefs.getId() == 1);
		destroy(main);
		Host.newProcess();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known GPS location leaves the second launch without a fix, so the
		// session it records has no coordinates.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		main = launch();
		// The wait needs both launch requests from this process and the id in preferences still
		// reading 1.
		Host.waitFor(() -> api.requests("device!log.action").size() == 2 && prefs.getId() == 1);
		destroy(main);
		String end = prefs.getEndtime();
		Host.newProcess();
		Host.setLocation(LocationManager.GPS_PROVIDER, 31.2304167, 121.4737);
		launch();
		// The third launch brings the total to four requests by sending the fixless session and
		// its own launch log.
		Host.waitFor(() -> api.requests("device!log.action").size() == 4);

		Map<String, String> previous = api.logs().get(1);
		assertEquals(end, previous.get("endtime"));
		assertEquals("2", previous.get("type"));
		assertEquals("", previous.get("accesslatitude"));
		Map<String, String> current = api.logs().get(2);
		assertEquals(DEVICE, current.get("deviceid"));
		assertEquals("2", current.get("type"));
		assertNotEquals("", current.get("starttime"));
	}

	@Test
	public void fixIsKeptWithADecimalPointUnderACommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// The German locale formats decimals with a comma, and the assert requires the stored
		// latitude to keep a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			Host.setLocation(LocationManager.GPS_PROVIDER, 31.2304167, 121.4737);
			launch();
			Host.waitFor(() -> !prefs.getLatitude().isEmpty());
			assertEquals("31.230417", prefs.getLatitude());
		} finally {
			// Restoring the default in finally keeps the locale change from leaking into other
			// tests in the same JVM.
			Locale.setDefault(before);
		}
	}

	@Test
	public void offlineRowsAreUploadedOnceOnlineAndThenDeleted() throws Exception {
		// Two offline sessions are stored before launch as id, type, start and end. The launch
		// must send both in one upload.
		new DataBaseAdapter(app).addEndAndendTime(1, 1, "2024-05-01 08:00:00", "2024-05-01 08:10:00");
		new DataBaseAdapter(app).addEndAndendTime(2, 2, "2024-05-02 09:00:00", "2024-05-02 09:30:00");
		launch();
		Host.waitFor(() -> rows().length() == 0);

		assertEquals(1, api.uploads().size());
		assertEquals(DEVICE, api.uploads().get(0).deviceid);
		JSONObject data = api.uploads().get(0).json().getJSONObject("data");
		JSONObject phone = data.getJSONObject("phone");
		assertEquals(DEVICE, phone.getString("deviceid"));
		assertEquals("NONE", phone.getString("network"));
		assertEquals(Build.MODEL, phone.getString("devicemodel"));
		assertEquals("1", phone.getString("appid"));
		// The log array holds one entry per row, in the order the rows were added.
		JSONArray log = data.getJSONArray("log");
		assertEquals(2, log.length());
		assertEquals("1", log.getJSONObject(0).getString("type"));
		assertEquals("2024-05-01 08:00:00", log.getJSONObject(0).getString("starttime"));
		assertEquals("2024-05-01 08:10:00", log.getJSONObject(0).getString("endtime"));
		assertEquals("2", log.getJSONObject(1).getString("type"));
		assertEquals("2024-05-02 09:30:00", log.getJSONObject(1).getString("endtime"));
	}

	@Test
	public void refusedOrFailedUploadKeepsRows() throws Exception {
		new DataBaseAdapter(app).addEndAndendTime(1, 1, "2024-05-01 08:00:00", "2024-05-01 08:10:00");
		new DataBaseAdapter(app).addEndAndendTime(2, 2, "2024-05-02 09:00:00", "2024-05-02 09:30:00");
		// In the first round the server refuses the upload. In the second round, after a restart,
		// the server fails outright. Both times the rows must stay.
		api.setRefuseUploads(true);
		launch();
		Host.waitFor(() -> api.requests("device!upload.action").size() == 1);
		// Seeing the request is not enough, since any deletion would follow its answer. Sleeping
		// and idling lets that step run before the rows are counted.
		sleepAndIdle();
		assertEquals(2, rows().length());

		Host.newProcess();
		api.setFailing(true);
		launch();
		Host.waitFor(() -> api.requests("device!upload.action").size() == 2);
		sleepAndIdle();
		assertEquals(2, rows().length());
	}
}
