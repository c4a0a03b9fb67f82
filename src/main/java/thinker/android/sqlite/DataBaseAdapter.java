/*
 * Wraps a local SQLite database that has a message table and an offlinelog table. Every public
 * operation opens a fresh DataBaseHelper connection and closes it before returning. The write
 * methods call open, work on the shared db field, then call close. query, getMaxId and
 * getRecordMaxId instead hold their own readable handle in a local variable.
 */
package thinker.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import thinker.android.entity.Message;
import thinker.android.util.CodeTool;

public class DataBaseAdapter {

	public static final String DBNAME = "eapp.android.db";

	public static final int VERSION = 1;

	/**
	 * DataBaseHelper.onCreate runs these statements in order when the database file is first
	 * created. Changing them only affects new installs, unless VERSION is raised, which drops and
	 * recreates both tables.
	 */
	public static final String CREATE_TABLE[] = {
			"create table message(id int(10) NOT NULL DEFAULT '' PRIMARY KEY,content varchar(512) DEFAULT NULL,image varchar(128) DEFAULT NULL,sign varchar(20) DEFAULT NULL,sendtime varchar(20) DEFAULT NULL,isreaded int(10) DEFAULT 0,isdeleted int(10) DEFAULT 0);",
			"create table offlinelog(id int(10) NOT NULL DEFAULT '' PRIMARY KEY,type int(4) DEFAULT NULL,starttime varchar(20) DEFAULT NULL,endtime varchar(20) DEFAULT NULL);" };
	DataBaseHelper database;
	SQLiteDatabase db;
	Context context;

	public DataBaseAdapter(Context context) {
		this.context = context;
	}

	public void open() {
		database = new DataBaseHelper(context, DBNAME, null, VERSION,
				CREATE_TABLE);
		db = database.getWritableDatabase();
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Returns true only when a row id above 0 comes back, since insert reports failure as -1. Null
	 * values skip the insert and return false.
	 */
	public Boolean insertValue(String tableName, ContentValues values) {
		open();
		Boolean insertBoolean=false;
		if (values != null) {
			long insertId = db.insert(tableName, null, values);
			if(insertId>0)
			{
				insertBoolean=true;
			}
		}
		close();
		return insertBoolean;
	}

	public void insertSql(String sql) {
		open();
		db.execSQL(sql);
		close();
	}

	/**
	 * The single selectionArgs value is wrapped in an array, so selection must contain exactly one
	 * ? placeholder. Returns true when at least one row was removed.
	 */
	public Boolean delete(String tableName, String selection,
			String selectionArgs) {
		Boolean delboolean = false;
		open();
		delboolean = db.delete(tableName, selection,
				new String[] { selectionArgs }) > 0;
		close();
		return delboolean;
	}

	public Boolean update(String tableName, ContentValues values,
			String whereClause, String whereValue) {
		Boolean updateBoolean = false;
		open();
		updateBoolean = db.update(tableName, values, whereClause,
				new String[] { whereValue }) > 0;
		close();
		return updateBoolean;
	}

	/**
	 * Sets endtime on one offlinelog row by id, using bound parameters.
	 */
	public void update(String endtime, String id) {
		open();
		String sql = "update offlinelog set endtime=? where id=?";
		db.execSQL(sql, new Object[] { endtime, id });
		close();
	}

	/**
	 * Runs raw SQL and renders each row as a JSON-like string, with unquoted column names and
	 * every value as a quoted string. For example, two rows give
	 * {data:[{id:"1",content:"a"},{id:"2",content:"b"}]}. No rows give {data:[]}, and any
	 * exception returns null.
	 */
	public String query(String sql) {
		Cursor cursor = null;
		DataBaseHelper dataReader = new DataBaseHelper(context, DBNAME, null,
				VERSION, CREATE_TABLE);
		SQLiteDatabase db = dataReader.getReadableDatabase();
		try {
			cursor = db.rawQuery(sql, null);
			String strResult = "";
			int iColCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				String strRowString = "{";
				for (int j = 0; j < iColCount; j++) {
					strRowString += cursor.getColumnName(j) + ":" + "\""
							+ replaceChar(cursor.getString(j)) + "\",";
				}
				// Drops the trailing comma after the last column.
				strRowString = strRowString.substring(0,
						strRowString.length() - 1);
				strRowString = strRowString + "},";
				strResult += strRowString;
			}
			String rows = "";
			// Drops the trailing comma after the last row; this is skipped when no rows were read.
			if (strResult.trim().length() > 0) {
				rows = strResult.substring(0, strResult.length() - 1);
			}
			strResult = "{data:[" + rows + "]}";
			cursor.close();
			if (db != null) {
				db.close();
			}
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return null;
		}
	}

	/**
	 * Backslashes are escaped first, so the backslashes added before quotes are not doubled again.
	 * A null value becomes an empty string.
	 */
	private String replaceChar(String str) {
		if (str == null) {
			return "";
		}
		str = str.replace("\\", "\\\\");
		str = str.replace("\"", "\\\"");
		str = str.replace("'", "\\'");
		return str;
	}

	/**
	 * max(id) returns one row even on an empty table, where its value is NULL. Any exception
	 * returns 0.
	 */
	public int getMaxId() {
		Cursor cursor = null;
		DataBaseHelper dataReader = new DataBaseHelper(context, DBNAME, null,
				VERSION, CREATE_TABLE);
		SQLiteDatabase db = dataReader.getReadableDatabase();
		try {
			cursor = db.rawQuery("select max(id) from message", null);
			int iColCount = cursor.getColumnCount();
			if (iColCount > 0) {
				cursor.moveToNext();
				int maxId = cursor.getInt(iColCount - 1);
				cursor.close();
				if (db != null) {
					db.close();
				}
				return maxId;
			} else {
				cursor.close();
				if (db != null) {
					db.close();
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return 0;
		}
	}

	/**
	 * Inserts each message with its read and deleted flags cleared. insert reports a duplicate id
	 * as -1 instead of throwing, so ids that are already stored are skipped without error. A
	 * message with a null id throws NullPointerException when it is unboxed.
	 */
	public void addMessage(List<Message> data) {
		open();
		for (int i = 0; i < data.size(); i++) {
			int id = data.get(i).getId();
			String message =  data.get(i).getMessage();
			String sign = data.get(i).getSign();
			String sendtime = data.get(i).getSendtime();
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("image", data.get(i).getImage());
			// The content is stored as returned by CodeTool.urlEncoder, not as the raw text.
			values.put("content",  CodeTool.urlEncoder(message));
			values.put("sign", sign);
			values.put("sendtime", sendtime);
			values.put("isreaded", 0);
			values.put("isdeleted", 0);
			db.insert("message", null, values);
		}
		close();
	}

	/**
	 * The caller supplies the id; getRecordMaxId gives one past the current maximum.
	 */
	public void addEndAndendTime(int id, int type, String starttime,
			String endtime) {
		open();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("type", type);
		values.put("starttime", starttime);
		values.put("endtime", endtime);
		db.insert("offlinelog", null, values);
		close();
	}

	public int getRecordMaxId() {
		Cursor cursor = null;
		DataBaseHelper dataReader = new DataBaseHelper(context, DBNAME, null,
				VERSION, CREATE_TABLE);
		SQLiteDatabase db = dataReader.getReadableDatabase();
		try {
			cursor = db.rawQuery("select max(id) from offlinelog", null);
			int iColCount = cursor.getColumnCount();
			if (iColCount > 0) {
				cursor.moveToNext();
				int maxId = cursor.getInt(iColCount - 1);
				cursor.close();
				if (db != null) {
					db.close();
				}
				// Returns one past the stored maximum as the next offlinelog id; for example, a
				// stored maximum of 7 gives 8.
				return maxId + 1;
			} else {
				cursor.close();
				if (db != null) {
					db.close();
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return 0;
		}
	}
}
