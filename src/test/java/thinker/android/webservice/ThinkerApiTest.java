/*
 * Checks CheckRecord and AppInfoService against the ApiServer. CheckRecord.run posts a
 * DeviceAccessLog and keeps the id the server returns in AppPreferences; if the server fails, the
 * stored id is left as it was. AppInfoService.get returns the app, or throws with the server's own
 * message.
 */
package thinker.android.webservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldaro.html5.android.Host;
import standin.api.ApiServer;
import thinker.android.AppPreferences;
import thinker.android.devicelog.CheckRecord;
import thinker.android.entity.AppInfo;
import thinker.android.entity.DeviceAccessLog;

/** The thinker library's calls to its web API: CheckRecord and AppInfoService. */
@RunWith(RobolectricTestRunner.class)
public class ThinkerApiTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ApiServer api;

	@Before
	public void start() throws Exception {
		Host.reset();
		api = Host.startApi();
	}

	@After
	public void stop() throws Exception {
		Host.reset();
	}

	private void checkRecord() {
		DeviceAccessLog log = new DeviceAccessLog();
		log.setAppid(5);
		log.setApptitle("动感城市");
		log.setType(1);
		log.setDeviceid("358240051111110");
		log.setAccesslatitude(30.25);
		log.setStarttime("2024-05-01 08:00:00");
		new CheckRecord(context, log).run();
	}

	@Test
	public void checkRecordPostsTheLogAndStoresTheReturnedId() {
		checkRecord();
		// The server receives each field as a string, so the latitude arrives as "30.25".
		Map<String, String> logged = api.logs().get(1);
		assertEquals("358240051111110", logged.get("deviceid"));
		assertEquals("动感城市", logged.get("apptitle"));
		assertEquals("30.25", logged.get("accesslatitude"));
		assertEquals(1, AppPreferences.getInstance(context).getId());
	}

	@Test
	public void checkRecordKeepsTheStoredIdWhenTheServerFails() {
		// Presets 4 so the test can show a failed post does not overwrite it.
		AppPreferences.getInstance(context).setId(4);
		api.setFailing(true);
		checkRecord();
		assertEquals(4, AppPreferences.getInstance(context).getId());
	}

	@Test
	public void appInfoServiceGetsTheAppOrThrowsTheServersMessage() throws Exception {
		api.addApp(5, "动感城市");
		AppInfo app = new AppInfoService().get(5);
		assertEquals(5, (int) app.getAppid());
		assertEquals("动感城市", app.getApptitle());
		try {
			new AppInfoService().get(9);
			// AssertionError is an Error, not an Exception, so the catch below does not swallow
			// it.
			throw new AssertionError("no failure");
		} catch (Exception e) {
			assertEquals("app 9 does not exist", e.getMessage());
		}
	}
}
