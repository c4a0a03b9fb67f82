/*
 * Holds thinker's and peldaro's DataBaseAdapter to the same rules. query renders rows as
 * {data:[...]} with each value a quoted string, escaping quotes, apostrophes and backslashes, and
 * null as an empty string. Opening DataBaseHelper one version higher drops and recreates the
 * tables. On empty tables getMaxId is 0 and getRecordMaxId is 1; afterwards they follow the
 * largest stored ids.
 */
package thinker.android.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldaro.html5.android.Host;
import peldaro.html5.android.entry.Communication;
import thinker.android.entity.Message;

/** The rules of both DataBaseAdapter classes: thinker's (eapp.android.db) and peldaro's (peldaro.db). */
@RunWith(RobolectricTestRunner.class)
public class DataBaseAdapterTest {
	/**
	 * In row 9 each double quote, apostrophe and backslash is preceded by a backslash (doubled
	 * again in Java source); row 11's null text renders as "", and every id is quoted.
	 */
	private static final String ROWS = "{data:[{id:\"9\",t:\"say \\\"hi\\\" it\\'s C:\\\\www\"},{id:\"10\",t:\"动感\"},{id:\"11\",t:\"\"}]}";

	private DataBaseAdapter thinker;
	private peldaro.html5.android.SqliteDataBase.DataBaseAdapter peldaro;

	@Before
	public void open() throws Exception {
		Host.reset();
		thinker = new DataBaseAdapter(RuntimeEnvironment.getApplication());
		peldaro = new peldaro.html5.android.SqliteDataBase.DataBaseAdapter(RuntimeEnvironment.getApplication());
	}

	@After
	public void reset() throws Exception {
		Host.reset();
	}

	/**
	 * Builds a row with an id and one text column named by the caller.
	 */
	private static ContentValues row(String column, int id, String text) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put(column, text);
		return values;
	}

	@Test
	public void queryRendersEachRowWithItsTextEscaped() {
		// An empty result still renders as {data:[]}.
		assertEquals("{data:[]}", thinker.query("select id, content t from message"));
		assertEquals("{data:[]}", peldaro.query("select id, message t from tbcommunication"));
		thinker.insertValue("message", row("content", 9, "say \"hi\" it's C:\\www"));
		thinker.insertValue("message", row("content", 10, "动感"));
		peldaro.insertValue("tbcommunication", row("message", 9, "say \"hi\" it's C:\\www"));
		peldaro.insertValue("tbcommunication", row("message", 10, "动感"));
		thinker.insertValue("message", row("content", 11, null));
		peldaro.insertValue("tbcommunication", row("message", 11, null));
		assertEquals(ROWS, thinker.query("select id, content t from message order by id"));
		assertEquals(ROWS, peldaro.query("select id, message t from tbcommunication order by id"));
	}

	@Test
	public void upgradeDropsBothTablesAndCreatesThemAgain() {
		// Puts one row in offlinelog so the count after the upgrade can prove it was dropped.
		thinker.addEndAndendTime(1, 1, "s", "e");
		// Android's open helper runs onUpgrade when the stored version is lower, so VERSION + 1
		// triggers it on this open.
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication(), DataBaseAdapter.DBNAME, null,
				DataBaseAdapter.VERSION + 1, DataBaseAdapter.CREATE_TABLE).getWritableDatabase();
		Cursor rows = db.rawQuery("select count(*) from offlinelog", null);
		rows.moveToNext();
		assertEquals(0, rows.getInt(0));
		rows.close();
		db.close();
	}

	@Test
	public void maxIdIsZeroAndRecordMaxIdOneOnEmptyTablesThenTheyFollowTheRows() {
		// On empty tables: 0 and 1. After messages 9 and 10, getMaxId is 10; after records given 9
		// and 10 as first argument, getRecordMaxId is 11, one past the largest.
		assertEquals(0, thinker.getMaxId());
		assertEquals(1, thinker.getRecordMaxId());
		assertEquals(0, peldaro.getMaxId());
		assertEquals(1, peldaro.getRecordMaxId());
		thinker.addMessage(Arrays.asList(new Message(9, "a", "", "s", "t"), new Message(10, "b", "", "s", "t")));
		peldaro.addMessage(Arrays.asList(new Communication(9, "a", "", "s", "t"), new Communication(10, "b", "", "s", "t")));
		for (int id = 9; id <= 10; id++) {
			thinker.addEndAndendTime(id, 1, "s", "e");
			peldaro.addEndAndendTime(id, 1, "s", "e");
		}
		assertEquals(10, thinker.getMaxId());
		assertEquals(11, thinker.getRecordMaxId());
		assertEquals(10, peldaro.getMaxId());
		assertEquals(11, peldaro.getRecordMaxId());
	}
}
