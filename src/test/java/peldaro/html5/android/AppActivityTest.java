/*
 * Robolectric tests of the web screen, each starting from cleared static state. They cover the
 * dialog shown when the server fails, the splash, local page and push service started on a normal
 * open, notification launches, and how the Cordova web view client routes back links, asset pages,
 * videos and other links.
 */
package peldaro.html5.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import peldaro.html5.android.preference.PeldaroPreferences;
import peldaro.html5.android.pushnotification.PushService;
import thinker.android.ThinkerIceCreamCordovaWebViewClient;
import thinker.cordova.plugins.videoplayer.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Running reset both before and after each test stops any API server and clears the statics,
	 * so no test sees another's state.
	 */
	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	@Test
	public void noServerShowsDialogAndOkFinishes() {
		// Opened directly, with no launch to start the local server, the screen shows the
		// connection dialog. Pressing OK and draining the main looper finishes the screen.
		Activity web = Robolectric.buildActivity(AppActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("动感城市", shadowOf(dialog).getTitle().toString());
		assertEquals("服务器连接失败请重新连接", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}

	@Test
	public void webScreenShowsSplashLoadsLocalPageAndStartsPush() throws Exception {
		Activity web = Host.webScreen();

		assertEquals(AndroidGifActivity.class.getName(),
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// The page is loaded from the local HTTP server on the port that Host resets to 12081, not
		// from assets.
		assertEquals("http://localhost:12081/android.html", Host.loadedUrl(web));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A plain launch carries no messageId, and the screen records -1 in GlobalData.
		assertEquals(-1, GlobalData.messageId);
	}

	@Test
	public void notificationLaunchKeepsMessageIdAndLeavesRunningPushAlone() throws Exception {
		// With the www/1 folder and both preferences in place before launch, the main screen asks
		// for the web screen directly, and openStarted builds that screen.
		new File(app.getFilesDir(), "www/1").mkdirs();
		PeldaroPreferences.getInstance(app).setIsFirstLogin(true);
		PeldaroPreferences.getInstance(app).setServiceIsStart(true);
		Intent launch = new Intent().putExtra("IntoNineGird", true).putExtra("messageId", 5);
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Host.startRequestedServices();
		Host.waitFor(() -> GlobalData.httpSocketServer);
		Activity web = Host.openStarted(main);

		assertEquals(AppActivity.class, web.getClass());
		assertEquals(5, GlobalData.messageId);
		// startRequestedServices already drained the earlier requests, so a null here means the
		// web screen asked for no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void backLinkAsksToExitOnFirstPageElseClosesOnePage() throws Exception {
		Activity web = Host.webScreen();
		WebView view = (WebView) web.findViewById(100);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertTrue(client instanceof ThinkerIceCreamCordovaWebViewClient);

		// On the first page, where pageCount is 1, the back link is consumed and only asks for
		// confirmation, without finishing.
		assertTrue(client.shouldOverrideUrlLoading(view, "file:///android_asset/www/back"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出应用吗？", shadowOf(dialog).getMessage().toString());
		assertFalse(web.isFinishing());

		// With two pages open, the same link lowers the count to 1 and finishes this screen.
		GlobalData.pageCount = 2;
		assertTrue(client.shouldOverrideUrlLoading(view, "file:///android_asset/www/back"));
		assertEquals(1, GlobalData.pageCount);
		assertTrue(web.isFinishing());
	}

	@Test
	public void linksOpenAssetPagesAndVideosAndLeaveOtherPages() throws Exception {
		Activity web = Host.webScreen();
		// Discards the splash start so that the next started activity is the one the link causes.
		shadowOf(web).getNextStartedActivity();
		WebView view = (WebView) web.findViewById(100);
		WebViewClient client = shadowOf(view).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(view, "file:///android_asset/www/a.html"));
		Intent page = shadowOf(web).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file:///android_asset/www/a.html", page.getStringExtra("url"));
		// Opening an asset page in a new web screen raises pageCount from 1 to 2.
		assertEquals(2, GlobalData.pageCount);

		// The upper-case .MP4 suffix still opens the player.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://host/v.MP4"));
		Intent video = shadowOf(web).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("视频播放器", video.getStringExtra("title"));
		assertEquals("http://host/v.MP4", video.getStringExtra("url"));

		// Returning false leaves other pages to the web view itself, and no screen is started.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://host/page.html"));
		assertNull(shadowOf(web).getNextStartedActivity());
	}
}
