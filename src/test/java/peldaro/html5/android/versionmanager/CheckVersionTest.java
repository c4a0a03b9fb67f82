/*
 * Exercises the CheckVersion plugin's version check. The test calls it from the web screen the way
 * the page does and reads the AlertDialog it shows. A server version newer than the installed one
 * gives an offer dialog whose positive button starts the update service with ServerVersionBI's APK
 * URL and an SD-cache flag. An equal version, or a failing server, gives the up-to-date message
 * once. The last test runs GetServerVersionRunnable on its own thread to show that its failure
 * dialog is posted back to the main looper.
 */
package peldaro.html5.android.versionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import peldaro.html5.android.Host;
import peldaro.html5.android.business.ServerVersionBI;
import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
	/**
	 * Shown both when versions are equal and when the server cannot be reached.
	 */
	private static final String UP_TO_DATE = "当前已是最新版本";
	private ApiServer api;
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		api = Host.startApi();
	}

	@After
	public void tearDown() throws Exception {
		Host.reset();
	}

	@Test
	public void newerVersionOffersTheUpdateWhoseButtonStartsTheDownload() throws Exception {
		// Mounted external storage is what makes the update intent carry isSdChche 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version code 2 is newer than the installed build; sameVersionIsUpToDate shows code 1
		// counts as current.
		api.setVersion(2, "2.0", "修复问题", new byte[] { 1 });

		AlertDialog dialog = check();

		// The offer joins the version name sentence and the server's notes with a CRLF.
		assertEquals("发现新版本2.0,建议你更新使用。\r\n修复问题", message(dialog));
		assertEquals("下次再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent update = Host.waitFor(() -> shadowOf(app).getNextStartedService());
		assertEquals("peldaro.com.versionmanager.UpdateService", update.getAction());
		assertEquals(new ServerVersionBI().getVersion().getNewAPKUrl(), update.getStringExtra("URL"));
		assertEquals(1, update.getIntExtra("isSdChche", 0));
	}

	@Test
	public void laterClosesTheOffer() throws Exception {
		api.setVersion(2, "2.0", "", new byte[] { 1 });
		AlertDialog dialog = check();

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// After the negative button the dialog closes and no service is started.
		Host.waitFor(() -> !dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		api.setVersion(1, "1.0", "", new byte[] { 1 });

		assertEquals(UP_TO_DATE, message(check()));
	}

	@Test
	public void unreachableServerSaysUpToDateOnce() throws Exception {
		api.setFailing(true);

		assertEquals(UP_TO_DATE, message(check()));
		// The pause lets any second dialog appear before the count of exactly one is checked.
		Thread.sleep(300);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void runnableBuiltOnTheMainThreadAndRunElsewhereSaysUpToDateOnceWhenTheServerFails() throws Exception {
		api.setFailing(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The runnable is built on the test thread, which is the main looper thread, and then run
		// on another thread; join waits for the failed request, and idling the main looper then
		// shows the dialog it posted.
		Thread thread = new Thread(new GetServerVersionRunnable(activity, 1));

		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(UP_TO_DATE, message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	/** Opens the web screen and calls the plugin as the page does; returns the dialog it shows. */
	private AlertDialog check() throws Exception {
		Activity web = Host.webScreen();
		// Drains the services webScreen started, so a later getNextStartedService sees only what
		// the dialog starts.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		Host.exec(web, "CheckVersion", "checkVersion");
		return Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
