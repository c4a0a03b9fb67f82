/*
 * Tests the thinker library's MessageService from start to destroy. Starting it polls the
 * ApiServer at once, stores the message URL-encoded in table message and posts a notification
 * whose tap opens the class of GlobalData.launcherActivity with IntoStart set. The service
 * controller is shared with tearDown, which cancels the private timer by reflection so no tick
 * outlives the test. Destroy must clear the running preference and cancel the timer.
 */
package thinker.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.android.controller.ServiceController;

import peldaro.html5.android.Host;
import standin.api.ApiServer;
import thinker.android.AppPreferences;
import thinker.android.GlobalData;
import thinker.android.R;
import thinker.android.sqlite.DataBaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private ApiServer api;
	private ServiceController<MessageService> service;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		api = Host.startApi();
	}

	@After
	public void tearDown() throws Exception {
		Field timer = MessageService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(service.get())).cancel();
		Host.reset();
	}

	@Test
	public void startPollsAtOnceStoresAndNotifiesAndDestroyClearsTheRunningFlag() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The notification's tap targets this activity's class, so it must be set before the
		// service starts.
		GlobalData.launcherActivity = Robolectric.buildActivity(Activity.class).get();
		api.addMessage(1, 9, "你好 a", "", "s");

		// No timer is replaced, yet the first request is awaited right after start, so starting
		// itself polls.
		service = Robolectric.buildService(MessageService.class, new Intent(app, MessageService.class)).create()
				.startCommand(0, 1);

		assertTrue(AppPreferences.getInstance(app).getServiceIsStart());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = Host.waitFor(() -> shadowOf(manager).getNotification(0));
		// With an empty table the first request asks for id 0 with appid 1.
		assertEquals(Map.of("id", "0", "appid", "1"), api.requests("communication!get.action").get(0));
		// The ticker is the app name from resources.
		assertEquals(app.getString(R.string.appname), n.tickerText.toString());
		assertEquals("你好 a", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Content is stored URL-encoded; the space becomes part of the encoded string.
		assertEquals("{data:[{id:\"9\",content:\"" + URLEncoder.encode("你好 a", "UTF-8") + "\"}]}",
				new DataBaseAdapter(app).query("select id, content from message"));
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("IntoStart", false));
		// Waits for the tick's thread to end before destroying, so destroy does not race the
		// running poll.
		Field tick = MessageService.class.getDeclaredField("handlerThread");
		tick.setAccessible(true);
		Thread thread = (Thread) tick.get(service.get());
		Host.waitFor(() -> !thread.isAlive());
		service.destroy();
		assertFalse(AppPreferences.getInstance(app).getServiceIsStart());
		Field timer = MessageService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// A cancelled timer refuses new tasks with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(service.get())).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
