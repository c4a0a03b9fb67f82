/*
 * Exercises the ThinkerSqlite and Share plugins from the web screen. ThinkerSqlite is checked
 * against a row inserted directly through DataBaseAdapter. Share is checked by the ACTION_SEND
 * intent the web screen starts, or by the dialog shown when Robolectric is told to check that an
 * activity exists. OnekeyShare's dialog covers the public Java shareTo.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import peldaro.html5.android.Host;
import peldaro.html5.android.Host.Answer;
import thinker.android.sqlite.DataBaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSqliteTest {

	private Activity web;

	@Before
	public void open() throws Exception {
		Host.reset();
		web = Host.webScreen();
		Host.openStarted(web);
	}

	@After
	public void reset() throws Exception {
		// checkActivities(true) makes startActivity fail when nothing resolves the intent, so it
		// is switched off again to keep it out of other tests.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		Host.reset();
	}

	/**
	 * getStatus returns an int, so the expected status is compared by ordinal.
	 */
	private static String answer(Answer answer, PluginResult.Status status) throws Exception {
		PluginResult result = answer.next();
		assertEquals(status.ordinal(), result.getStatus());
		return result.getStrMessage();
	}

	private Intent sent() throws Exception {
		// The started activity is polled for through Host.waitFor, not read once.
		Intent send = Host.waitFor(() -> shadowOf(web).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject is always 分享, whatever text is shared.
		assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send;
	}

	private static void assertDialog(String title, String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
	}

	@Test
	public void thinkerSqliteQueriesAndUpdatesMessages() throws Exception {
		ContentValues row = new ContentValues();
		row.put("id", 1);
		// The quotes in the content show in the answer escaped with a backslash.
		row.put("content", "say \"hi\"");
		new DataBaseAdapter(web).insertValue("message", row);

		// In the answer, keys are unquoted and every value is a quoted string: id 1 comes back as
		// "1", and the new row's isreaded reads "0".
		String query = "select id,content,isreaded from message";
		assertEquals("{data:[{id:\"1\",content:\"say \\\"hi\\\"\",isreaded:\"0\"}]}",
				answer(Host.exec(web, "ThinkerSqlite", "Query", query), PluginResult.Status.OK));
		String read = "{\"data\":{\"isreaded\":1}}";
		// Update answers true with OK when id=? with 1 matches a row, and false with ERROR for id
		// 9, which matches none.
		assertEquals("true", answer(Host.exec(web, "ThinkerSqlite", "Update", "message", read, "id=?", "1"),
				PluginResult.Status.OK));
		assertEquals("false", answer(Host.exec(web, "ThinkerSqlite", "Update", "message", read, "id=?", "9"),
				PluginResult.Status.ERROR));
		assertEquals("{data:[{id:\"1\",content:\"say \\\"hi\\\"\",isreaded:\"1\"}]}",
				answer(Host.exec(web, "ThinkerSqlite", "Query", query), PluginResult.Status.OK));
		// Querying a table that does not exist answers ERROR with the text null.
		assertEquals("null", answer(Host.exec(web, "ThinkerSqlite", "Query", "select * from missing"),
				PluginResult.Status.ERROR));
	}

	@Test
	public void shareContentsSendsTheText() throws Exception {
		Host.exec(web, "Share", "ShareContents", "look");
		assertEquals("look", sent().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareToSendsItsThirdArgument() throws Exception {
		// Only the third of shareTo's three arguments is sent.
		Host.exec(web, "Share", "shareTo", "a", "b", "look");
		assertEquals("look", sent().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithNoAppToTakeItSaysSo() throws Exception {
		// Now nothing resolves ACTION_SEND, and the plugin shows the 动感城市 dialog with a 确定 button
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Host.exec(web, "Share", "ShareContents", "look");
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertDialog("动感城市", "没有可以完成此操作的应用");
		assertEquals("确定", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void publicShareToShowsTitleTextAndLink() throws Exception {
		((Share) Host.plugin(web, "Share")).shareTo("title", "http://t", "text", null, "http://link", "c", "s", "http://s");
		assertDialog("title", "text\nhttp://link");
	}
}
