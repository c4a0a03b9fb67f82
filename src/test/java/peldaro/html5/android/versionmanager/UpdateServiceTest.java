/*
 * Runs UpdateService on the same intent the CheckVersion dialog sends, with the ApiServer serving
 * version 2 and its APK bytes. It checks where the downloaded file lands, the installer intent
 * opened on it, and the notification left behind. The install helper starts the service, waits
 * until it stops itself, and returns the activity it started. External storage state chooses
 * between the external and the internal cache; a failing server leaves no installer.
 */
package peldaro.html5.android.versionmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import peldaro.html5.android.Host;
import peldaro.html5.android.MainActivity;
import peldaro.html5.android.business.ServerVersionBI;
import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	/**
	 * Served as the APK and compared byte for byte with the downloaded file.
	 */
	private static final byte[] APK = { 'P', 'K', 3, 4 };
	private ApiServer api;
	private Application app;
	private Intent intent;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		api = Host.startApi();
		api.setVersion(2, "2.0", "", APK);
		// Action and URL match what the update dialog sends; setPackage limits the intent to this
		// app's package.
		intent = new Intent("peldaro.com.versionmanager.UpdateService").setPackage(app.getPackageName())
				.putExtra("URL", new ServerVersionBI().getVersion().getNewAPKUrl());
	}

	@After
	public void tearDown() throws Exception {
		Host.reset();
	}

	@Test
	public void downloadsIntoTheSdCacheOpensTheInstallerAndItsNotificationReopensTheApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// Mounted storage plus isSdChche 1 puts the file in the external cache dir.
		Intent install = install(intent.putExtra("isSdChche", 1));

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Flags must be exactly FLAG_ACTIVITY_NEW_TASK, nothing more.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
		File apk = new File(install.getData().getPath());
		assertEquals(app.getExternalCacheDir(), apk.getParentFile());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// With no MainActivity running, tapping the notification opens it in a new task.
		tapNotification();
		Intent main = Host.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
	}

	@Test
	public void withoutSdCardDownloadsIntoTheAppCacheAndTheTapLeavesALiveAppAlone() throws Exception {
		// Without the isSdChche extra and with no mounted storage set, the file goes to the app's
		// internal cache dir.
		Intent install = install(intent);

		assertEquals(app.getCacheDir(), new File(install.getData().getPath()).getParentFile());
		// Starts MainActivity and drains its start so the later null check sees only what the tap
		// starts.
		Robolectric.buildActivity(MainActivity.class).setup();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		tapNotification();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		api.setFailing(true);

		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();

		// The service stops itself even when the download fails.
		Host.waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Starts the service as Android does and waits until it has stopped itself; returns the installer it opened. */
	private Intent install(Intent intent) throws Exception {
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		Host.waitFor(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(app).getNextStartedActivity();
	}

	private void tapNotification() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
		// Runs work the tap queued on the main looper before the caller checks started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
