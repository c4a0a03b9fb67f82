/*
 * Exercises the web screen's Cordova plugins through Host. setUp opens the web screen and the
 * activity it starts. Each test calls a service and action with Host.exec and reads the results
 * one at a time from the returned Answer. Robolectric shadows supply installed packages, dialogs,
 * toasts, broadcasts and started activities, so each plugin's effect is read from what it started,
 * stopped or showed.
 */
package peldaro.html5.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import peldaro.html5.android.GlobalData;
import peldaro.html5.android.Host;
import peldaro.html5.android.Host.Answer;
import peldaro.html5.android.MainActivity;
import peldaro.html5.android.plugins.wx.impl.SendToWXActivity;

@RunWith(RobolectricTestRunner.class)
public class PeldaroPluginsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity web;
	private Activity splash;

	@Before
	public void open() throws Exception {
		Host.reset();
		web = Host.webScreen();
		// The activity that the web screen starts is kept as splash so that hideSplash can be
		// checked against it.
		splash = Host.openStarted(web);
	}

	@After
	public void reset() throws Exception {
		Host.reset();
	}

	/**
	 * Takes the next result from the Answer and compares the status by ordinal, since getStatus
	 * returns an int. Returns the message text.
	 */
	private static String answer(Answer answer, PluginResult.Status status) throws Exception {
		PluginResult result = answer.next();
		assertEquals(status.ordinal(), result.getStatus());
		return result.getStrMessage();
	}

	private String ok(String service, String action, Object... args) throws Exception {
		return answer(Host.exec(web, service, action, args), PluginResult.Status.OK);
	}

	private String error(String service, String action, Object... args) throws Exception {
		return answer(Host.exec(web, service, action, args), PluginResult.Status.ERROR);
	}

	/**
	 * Registers a bare PackageInfo with the shadow package manager, which is enough for an
	 * installed-package lookup to find that name.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void isnotificationAnswersMinusOneOrTheNotifiedMessageId() throws Exception {
		// With no message id in the launch, isnotification answers -1. An unknown action makes
		// execute return false instead of answering.
		assertEquals("-1", ok("AppNavigator", "isnotification"));
		assertFalse(Host.plugin(web, "AppNavigator").execute("other", new JSONArray(), new Answer(null)));

		// With www/1 present, MainActivity goes straight to a new web screen that carries message
		// id 7 from the tapped intent.
		new File(web.getFilesDir(), "www/1").mkdirs();
		Intent tap = new Intent(app, MainActivity.class).putExtra("IntoNineGird", true).putExtra("messageId", 7);
		web = Host.openStarted(Robolectric.buildActivity(MainActivity.class, tap).setup().get());
		assertEquals("7", ok("AppNavigator", "isnotification"));
	}

	@Test
	public void hideSplashFinishesTheSplash() throws Exception {
		Host.exec(web, "AppNavigator", "hideSplash");
		Host.waitFor(() -> splash.isFinishing());
	}

	@Test
	public void exitStopsUpdatesAndFinishesTheScreens() throws Exception {
		Host.exec(web, "AppNavigator", "exit");
		// exit completes asynchronously, so the test polls until both the web screen and the
		// MainActivity held in GlobalData are finishing.
		Host.waitFor(() -> web.isFinishing() && GlobalData.mainActivity.isFinishing());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals("peldaro.com.versionmanager.UpdateService", stopped.getAction());
		assertEquals(app.getPackageName(), stopped.getPackage());
	}

	@Test
	public void launchqmfStartsQmfWhenInstalledOrOffersItsDownload() throws Exception {
		// Without the target package installed, launchqmf shows a dialog. The positive button
		// starts a view intent for a download page and closes the dialog.
		Host.exec(web, "AppNavigator", "launchqmf");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://url.cn/LLigYe", view.getDataString());
		assertFalse(dialog.isShowing());

		// The negative button only closes the dialog and starts nothing.
		Host.exec(web, "AppNavigator", "launchqmf");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(web).getNextStartedActivity());

		// Once the package is registered, launchqmf starts its activity directly, with no dialog.
		install("com.sinonet.chinaums");
		Host.exec(web, "AppNavigator", "launchqmf");
		assertEquals("com.sinonet.chinaums.WelcomActivity",
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageAnswersEachBroadcastUntilRemoved() throws Exception {
		Intent broadcast = new Intent("android.broadcast").putExtra("messageId", 7);
		// haveNewMessage registers its receiver in the background, so the broadcast is sent only
		// once the shadow sees a receiver. Each broadcast yields one result carrying the messageId
		// extra.
		Answer listening = Host.exec(web, "Message", "haveNewMessage");
		Host.waitFor(() -> shadowOf(app).hasReceiverForIntent(broadcast));
		app.sendBroadcast(broadcast);
		assertEquals("7", listening.next().getStrMessage());

		Answer removed = Host.exec(web, "Message", "remove");
		Host.waitFor(() -> !shadowOf(app).hasReceiverForIntent(broadcast));
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		// After remove has unregistered the receiver, a further broadcast adds no result to either
		// call.
		assertTrue(listening.results.isEmpty() && removed.results.isEmpty());
	}

	@Test
	public void saomaOpensTheScannerAndAnswersTheScannedText() throws Exception {
		Answer answer = Host.exec(web, "ScanQRCode", "saoma");
		Intent scan = Host.startedForResult(web, CaptureActivity.class);
		// The scan result is delivered to the web screen as the capture activity's answer, and the
		// plugin answers with the SCAN_RESULT text.
		shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://a.cn/x"));
		assertEquals("http://a.cn/x", answer.next().getStrMessage());
	}

	@Test
	public void sqliteInsertsAndQueriesRowsWithQuotesEscaped() throws Exception {
		// Each object in the data array becomes a row of the named table, and the escaped quotes
		// in message survive the round trip.
		assertEquals("true", ok("Sqlite", "insertValue", "tbcommunication",
				"{\"data\":[{\"id\":1,\"message\":\"say \\\"hi\\\"\"},{\"id\":2,\"message\":\"b\"}]}"));
		// query answers with unquoted keys and every value as a quoted string, with inner quotes
		// backslash-escaped.
		assertEquals("{data:[{id:\"1\",message:\"say \\\"hi\\\"\"},{id:\"2\",message:\"b\"}]}",
				ok("Sqlite", "query", "select id,message from tbcommunication"));
		// A failing query answers ERROR with the text null.
		assertEquals("null", error("Sqlite", "query", "select * from missing"));
	}

	@Test
	public void sqliteInsertKeepsEachRowToItsOwnColumnsAndFailsWhenARowFails() throws Exception {
		// The second row has no sign column and reads back an empty string, so each row is
		// inserted with its own columns.
		assertEquals("true", ok("Sqlite", "insertValue", "tbcommunication",
				"{\"data\":[{\"id\":1,\"sign\":\"s\"},{\"id\":2}]}"));
		assertEquals("{data:[{id:\"1\",sign:\"s\"},{id:\"2\",sign:\"\"}]}",
				ok("Sqlite", "query", "select id,sign from tbcommunication"));
		// id 1 already exists, so the batch answers false with ERROR even though id 3 is new.
		assertEquals("false", error("Sqlite", "insertValue", "tbcommunication", "{\"data\":[{\"id\":1},{\"id\":3}]}"));
		// Input without a data array must end in an error; its message is not checked.
		error("Sqlite", "insertValue", "tbcommunication", "{\"rows\":[]}");
	}

	@Test
	public void sqliteAnswersEachCallToItsOwnCaller() throws Exception {
		// Plugin work runs on CordovaActivity's private threadPool. Swapping in a single thread
		// that is first blocked on a latch queues both queries before either runs.
		ExecutorService pool = Executors.newSingleThreadExecutor();
		Field threadPool = CordovaActivity.class.getDeclaredField("threadPool");
		threadPool.setAccessible(true);
		threadPool.set(web, pool);
		CountDownLatch held = new CountDownLatch(1);
		pool.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		Answer first = Host.exec(web, "Sqlite", "query", "select 1 a");
		Answer second = Host.exec(web, "Sqlite", "query", "select 2 a");
		// Releasing the latch lets both queued queries run. Each answer must then reach the Answer
		// of its own call.
		held.countDown();
		assertEquals("{data:[{a:\"1\"}]}", first.next().getStrMessage());
		assertEquals("{data:[{a:\"2\"}]}", second.next().getStrMessage());
	}

	@Test
	public void sqliteUpdatesDeletesAndRunsStatements() throws Exception {
		assertEquals("true", ok("Sqlite", "insertSql", "insert into tbcommunication(id,message) values(1,'a')"));
		error("Sqlite", "insertSql", "insert into missing values(1)");
		// update and delete take a where clause with one argument. They answer false with ERROR
		// when no row matches.
		assertEquals("true", ok("Sqlite", "update", "tbcommunication", "{\"data\":{\"message\":\"c\"}}", "id=?", "1"));
		assertEquals("false", error("Sqlite", "update", "tbcommunication", "{\"data\":{\"message\":\"c\"}}", "id=?", "9"));
		assertEquals("{data:[{message:\"c\"}]}", ok("Sqlite", "query", "select message from tbcommunication"));
		assertEquals("false", error("Sqlite", "delete", "tbcommunication", "id=?", "9"));
		assertEquals("true", ok("Sqlite", "delete", "tbcommunication", "id=?", "1"));
		assertEquals("{data:[]}", ok("Sqlite", "query", "select id from tbcommunication"));
	}

	/**
	 * The wx action starts SendToWXActivity for a result. The test builds that activity from the
	 * started intent so that its code runs.
	 */
	private Activity sendToWX(String text) throws Exception {
		Host.exec(web, "WXActivity", "wx", text);
		Intent intent = Host.startedForResult(web, SendToWXActivity.class);
		return Robolectric.buildActivity(SendToWXActivity.class, intent).setup().get();
	}

	@Test
	public void wxWithoutWeChatSaysToInstallIt() throws Exception {
		Activity send = sendToWX("hello");
		assertEquals("请先安装微信，安装后才能分享到微信", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
	}

	@Test
	public void wxHandsTheTextToWeChat() throws Exception {
		// Registering the package lets the send screen start an activity in it with the text as
		// EXTRA_TEXT, then finish.
		install("com.tencent.mm");
		Activity send = sendToWX("hello");
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.isFinishing());
	}
}
