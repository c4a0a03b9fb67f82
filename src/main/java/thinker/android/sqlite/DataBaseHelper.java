/*
 * Creates and upgrades the local SQLite schema from a list of CREATE statements supplied by the
 * caller. The statements run once, when the database file is first made.
 */
package thinker.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private String createTableSql[];

	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, String createtablesql[]) {
		super(context, name, factory, version);
		createTableSql = createtablesql;
	}

	/**
	 * This constructor leaves the statement list null, so onCreate makes no tables.
	 */
	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (createTableSql != null && createTableSql.length > 0) {
			for (int i = 0; i < createTableSql.length; i++) {
				db.execSQL(createTableSql[i]);
			}
		}
	}

	/**
	 * Any version change drops both tables, losing their rows, then rebuilds them from the stored
	 * statements.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists message");
		db.execSQL("drop table if exists offlinelog");
		onCreate(db);
	}
}
