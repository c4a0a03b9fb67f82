/*
 * Extends SQLiteOpenHelper to run a caller-given list of create statements when the database is
 * first made. On any version change it drops both app tables and runs the list again. The
 * four-argument constructor leaves the list null, so onCreate then creates nothing.
 */
package peldaro.html5.android.SqliteDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private String[] createTableSql;

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version,String[] createTableSql){
		super(context, name, factory, version);
		this.createTableSql = createTableSql;
	}

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version){
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (createTableSql != null && createTableSql.length > 0) {
			for (int i = 0; i < createTableSql.length; i++) {
				db.execSQL(createTableSql[i]);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated on upgrade: all stored messages and records are discarded.
		String sql1 = "drop table if exists tbcommunication";
		String sql2 = "drop table if exists tbrecorduser";

		db.execSQL(sql1);
		db.execSQL(sql2);
		onCreate(db);
	}
}
