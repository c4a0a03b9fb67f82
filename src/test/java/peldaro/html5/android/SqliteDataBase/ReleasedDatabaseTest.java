/*
 * Checks ReleasedDatabase.OpenDataBase. The first call places the raw peldaro resource in the
 * files folder as peldaro.dat and opens it with both tb tables. The row inserted before the second
 * call is still there afterwards, so reopening does not replace the file.
 */
package peldaro.html5.android.SqliteDataBase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldaro.html5.android.Host;
import peldaro.html5.android.R;

@RunWith(RobolectricTestRunner.class)
public class ReleasedDatabaseTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	/**
	 * Joins the first column of every result row with single spaces; an empty result gives an
	 * empty string.
	 */
	private static String column(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		String values = "";
		while (cursor.moveToNext()) {
			values += cursor.getString(0) + " ";
		}
		cursor.close();
		return values.trim();
	}

	@Test
	public void copiesTheShippedDatabaseOnceAndOpensItWithBothTables() {
		Context context = RuntimeEnvironment.getApplication();
		String dir = context.getFilesDir().getAbsolutePath();
		SQLiteDatabase db = new ReleasedDatabase(context).OpenDataBase(R.raw.peldaro, dir, "peldaro.dat");
		assertEquals("tbcommunication tbrecorduser",
				column(db, "select name from sqlite_master where type = 'table' and name like 'tb%' order by name"));
		db.execSQL("insert into tbrecorduser(id, type) values (1, 1)");
		db.close();
		db = new ReleasedDatabase(context).OpenDataBase(R.raw.peldaro, dir, "peldaro.dat");
		assertEquals("1", column(db, "select id from tbrecorduser"));
		db.close();
	}
}
