/*
 * Drives MainActivity with launch extras and checks where it goes next. On a first run it starts
 * the local HTTP service and the animation guide. A run that finds www/1 already present goes
 * straight to AppActivity. A location fix is stored in preferences and posted to the API server as
 * a device log. setUp resets Host, takes the application-wide PeldaroPreferences and starts the
 * API server, so preferences set inside a test take effect before the launch.
 */
package peldaro.html5.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldaro.html5.android.preference.PeldaroPreferences;
import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private PeldaroPreferences prefs;
	private ApiServer api;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = PeldaroPreferences.getInstance(app);
		api = Host.startApi();
	}

	@After
	public void tearDown() throws Exception {
		Host.reset();
	}

	/**
	 * Builds MainActivity with the two extras it is launched with and runs it through setup, which
	 * drives create, start and resume in one call.
	 */
	private Activity launch(boolean intoNineGird, int messageId) {
		Intent intent = new Intent(app, MainActivity.class).putExtra("IntoNineGird", intoNineGird)
				.putExtra("messageId", messageId);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void freshInstallStartsServerAndOpensGuideWithExtras() {
		// Both flags are set before the launch. Afterwards the service flag reads false and the
		// first-start counter reads 2, which is the state the first-run path leaves behind.
		prefs.setIsFirstLogin(true);
		prefs.setServiceIsStart(true);
		Activity main = launch(true, 7);

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("peldaro.com.httpserver.MainServer", service.getAction());
		assertEquals(app.getPackageName(), service.getPackage());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AnimationGuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isAnimation", false));
		assertEquals(7, next.getIntExtra("message", 0));
		assertTrue(GlobalData.firstStart);
		assertTrue(prefs.getIsFirstLogin());
		assertFalse(prefs.getServiceIsStart());
		assertEquals(2, prefs.getIsFirstStart());
	}

	@Test
	public void laterLaunchGoesStraightToWebScreen() {
		// Creating the www/1 folder makes the launch skip the guide and open AppActivity directly.
		new File(app.getFilesDir(), "www/1").mkdirs();
		prefs.setIsFirstLogin(true);
		Activity main = launch(true, 9);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isIntoMain", false));
		assertEquals(9, next.getIntExtra("notification", 0));
		assertFalse(GlobalData.firstStart);
	}

	@Test
	public void locationFixIsKeptAndLoggedWithDeviceFacts() throws Exception {
		// The fix is given with seven decimals. Preferences keep it formatted to six decimals, so
		// 31.2304167 becomes 31.230417 and 121.4737 becomes 121.473700. The log is posted with the
		// plain double text.
		Host.setLocation(LocationManager.GPS_PROVIDER, 31.2304167, 121.4737);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Activity main = launch(false, 0);

		// The log post completes off the main thread, so the test polls until the id for the log
		// reaches preferences before reading anything.
		Host.waitFor(() -> prefs.getId() > 0);
		assertEquals("31.230417", prefs.getLatitude());
		assertEquals("121.473700", prefs.getLongitude());
		assertEquals(1, api.logs().size());
		assertEquals(1, prefs.getId());
		Map<String, String> log = api.logs().get(1);
		assertEquals("860000000000001", log.get("deviceid"));
		assertEquals("31.2304167", log.get("accesslatitude"));
		assertEquals("121.4737", log.get("accesslongitude"));
		assertEquals("1", log.get("type"));
		assertEquals("1", log.get("appid"));
		assertEquals("动感城市", log.get("apptitle"));
		assertEquals("android", log.get("os"));
		assertEquals(Build.MODEL, log.get("devicemodel"));
		assertEquals(Build.BRAND, log.get("deviceband"));
		assertEquals(String.valueOf(main.getResources().getDisplayMetrics().widthPixels), log.get("screenwidth"));
		// MOBILE is the connection Robolectric reports as active by default.
		assertEquals("MOBILE", log.get("network"));
	}

	@Test
	public void noLocationFixPostsNothing() throws Exception {
		launch(false, 0);
		// With no fix there is nothing to wait for. The test sleeps and drains the main looper so
		// that any post would have time to appear before it checks that none did.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(api.requests("device!log.action").isEmpty());
		assertEquals("", prefs.getLatitude());
	}
}
