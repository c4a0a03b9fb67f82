/*
 * Drives PushService under Robolectric against the ApiServer opened by Host.startApi, checking one
 * poll from start to finish: the request to communication!get.action, the row stored in
 * tbcommunication, the notification, and the android.broadcast intent. Each test builds the
 * service, queues messages on the server, then calls poll, which sends the tick message the
 * service's timer would send and waits for the request count to reach n. The service field is
 * shared with tearDown, which cancels the service's private timer by reflection so no tick
 * outlives its test. Host.reset runs before and after so server, database and preferences start
 * empty.
 */
package peldaro.html5.android.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldaro.html5.android.Host;
import peldaro.html5.android.MainActivity;
import peldaro.html5.android.SqliteDataBase.DataBaseAdapter;
import peldaro.html5.android.preference.PeldaroPreferences;
import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private ApiServer api;
	private Application app;
	private PushService service;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		api = Host.startApi();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			// The timer field is private, so reflection is the only way to reach it; the null
			// check skips tests that never built a service.
			Field timer = PushService.class.getDeclaredField("timer");
			timer.setAccessible(true);
			((Timer) timer.get(service)).cancel();
		}
		Host.reset();
	}

	@Test
	public void webScreenStartsItAndOneNewMessageIsStoredShownAndBroadcast() throws Exception {
		Host.webScreen();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		// The started intent from webScreen is reused so the service is built as Android would
		// start it; startCommand runs onStartCommand, which must set the service-is-start
		// preference checked next.
		service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();
		assertTrue(PeldaroPreferences.getInstance(app).getServiceIsStart());
		// The text is 200 characters (5 plus 195 x's) and holds a space and an ampersand, so it
		// exercises both the 139-character cut in the notification and the URL encoding in the
		// database.
		String text = "新 消息&" + "x".repeat(195);
		api.addMessage(1, 7, text, "", "s");

		poll(1);
		Intent sent = broadcast();

		Notification n = notifications().getNotification(0);
		// With an empty table the first request asks for id 0 with appid 1.
		assertEquals(Map.of("id", "0", "appid", "1"), api.requests("communication!get.action").get(0));
		assertEquals(text.substring(0, 139), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The whole text is stored URL-encoded, not cut, and the adapter's query renders the row
		// with id as a quoted string.
		assertEquals("{data:[{id:\"7\",message:\"" + URLEncoder.encode(text, "UTF-8") + "\"}]}",
				new DataBaseAdapter(app).query("select id, message from tbcommunication"));
		assertEquals(7, sent.getIntExtra("messageId", -1));
		// Drains activities already started so the null check after the tap sees only what the tap
		// starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// With a single message the tap starts no activity; idling the main looper first runs any
		// work the tap queued.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void severalMessagesGiveOneSummaryWhoseTapOpensTheAppOnceAndTheNextPollAsksAboveThem() throws Exception {
		service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
		// Three messages (ids 3, 4, 5) must produce one summary notification whose text counts 3,
		// and a broadcast whose messageId is 0.
		for (int id = 3; id <= 5; id++) {
			api.addMessage(1, id, "m" + id, "", "s");
		}

		poll(1);

		assertEquals(0, broadcast().getIntExtra("messageId", -1));
		Notification n = notifications().getNotification(0);
		assertEquals("你有3条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		n.contentIntent.send();
		Intent main = Host.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("IntoNineGird", false));
		assertEquals(0, main.getIntExtra("messageId", -2));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A second send of the same PendingIntent starts MainActivity again but with messageId -1,
		// so only the first tap carries the summary's id.
		n.contentIntent.send();
		assertEquals(-1, Host.waitFor(() -> shadowOf(app).getNextStartedActivity()).getIntExtra("messageId", -2));
		poll(2);
		// The next poll asks for id 5, the largest id now stored.
		assertEquals("5", api.requests("communication!get.action").get(1).get("id"));
	}

	@Test
	public void serverFailureStoresAndShowsNothing() throws Exception {
		service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
		api.addMessage(1, 7, "m", "", "s");
		// Failing is switched on after the message is queued, so the poll still reaches the server
		// and is counted, but gets an error back.
		api.setFailing(true);

		poll(1);
		// The pause gives the background work time to store or notify anything before asserting
		// that nothing was.
		Thread.sleep(300);

		assertEquals("{data:[]}", new DataBaseAdapter(app).query("select id from tbcommunication"));
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void eachTickEndsItsHandlerThreadAndDestroyStopsTheTimer() throws Exception {
		service = Robolectric.buildService(PushService.class).create().get();
		Field timer = PushService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// The replacement timer ignores the delay and fires at once, so the first tick comes
		// without waiting out the service's own delay.
		timer.set(service, new Timer() {
			@Override
			public void schedule(TimerTask task, long delay, long period) {
				super.schedule(task, 0, period);
			}
		});
		// A null intent is passed; onStartCommand schedules the tick on the replaced timer.
		service.onStartCommand(null, 0, 1);
		Host.waitFor(() -> api.requests("communication!get.action").size() == 1);
		// handlerThread is the thread the tick ran on; the test waits until that thread has ended.
		Field tick = PushService.class.getDeclaredField("handlerThread");
		tick.setAccessible(true);
		Thread thread = (Thread) tick.get(service);
		Host.waitFor(() -> !thread.isAlive());

		service.onDestroy();
		// Timer.schedule throws IllegalStateException once the timer is cancelled, which proves
		// onDestroy cancelled it.
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(service)).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	/** Sends the tick that the service's timer sends and waits until it is the n-th poll to reach the server. */
	private void poll(int n) throws Exception {
		service.new MessageHandler(Looper.getMainLooper()).sendEmptyMessage(1001);
		Host.waitFor(() -> api.requests("communication!get.action").size() == n);
	}

	/** Waits for the poll's last step, the android.broadcast, and returns it. */
	private Intent broadcast() throws Exception {
		// Other broadcasts may be recorded too, so only the one with action android.broadcast is
		// taken.
		return Host.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "android.broadcast".equals(i.getAction())).findFirst().orElse(null));
	}

	private org.robolectric.shadows.ShadowNotificationManager notifications() {
		// The shadow exposes the notifications the service posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
