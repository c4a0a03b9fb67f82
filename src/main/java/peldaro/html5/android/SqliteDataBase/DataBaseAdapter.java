/*
 * Keeps a local SQLite store of received messages and of typed start/end time records. Every
 * public method calls open() for a fresh connection, does one operation and closes the connection
 * again, so none is kept between calls. open() tries the helper first, then opens the file
 * directly and creates the tables, and last falls back to a database unpacked from a bundled raw
 * resource. Queries return a built text of the form {data:[{col:"value",...},...]} instead of a
 * cursor. The max-id methods let callers pick an id before inserting.
 */
package peldaro.html5.android.SqliteDataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import thinker.android.util.CodeTool;

import peldaro.html5.android.R;
import peldaro.html5.android.entry.Communication;

public class DataBaseAdapter {
	public final static String DBNAME = "peldaro.db";
	/**
	 * Raising this makes DataBaseHelper.onUpgrade drop both tables and recreate them, so every
	 * stored row is lost.
	 */
	public final static int VERSION = 8;
	/**
	 * DataBaseHelper.onCreate runs these in order; the first table holds messages with read and
	 * deleted flags, the second holds typed start/end time pairs keyed by id.
	 */
	public static final String[] CREATE_TABLE = {
		"create table tbcommunication(" +
				"id int(10) NOT NULL DEFAULT '' PRIMARY KEY," +
				"message varchar(512) DEFAULT NULL," +
				"image varchar(128) DEFAULT NULL," +
				"sign varchar(20) DEFAULT NULL," +
				"sendtime varchar(20) DEFAULT NULL," +
				"isreaded int(10) DEFAULT 0," +
				"isdeleted int(10) DEFAULT 0);",
				
		"create table tbrecorduser(" +
				"id int(10) NOT NULL DEFAULT '' PRIMARY KEY," +
				"type int(4) DEFAULT NULL," +
				"starttime varchar(20) DEFAULT NULL," +
				"endtime varchar(20) DEFAULT NULL);"
	};
	/**
	 * Rebuilt on every open(); db is the connection all methods share and is usable only between
	 * open() and close().
	 */
	DataBaseHelper database;
	SQLiteDatabase db;
	Context context;

	public DataBaseAdapter(Context cxt) {
		this.context = cxt;
	}

	/**
	 * 打开数据库
	 */
	public void open() {
		database = new DataBaseHelper(this.context, DBNAME, null, VERSION, CREATE_TABLE);
		// Three attempts in turn: the helper, then the file opened directly, then a copy unpacked
		// from a bundled resource.
		try {
			db = database.getWritableDatabase();
		} catch (Exception ex) {
			try {
				// Opens or creates the file in the app's databases directory when the helper
				// cannot give a writable database.
				String path = "/data/data/" + this.context.getPackageName() + "/databases";
				db = SQLiteDatabase.openDatabase(path + "/" + DBNAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				// The create statements have no "if not exists", so if the file already holds the
				// tables this throws and control moves to the resource copy below.
				database.onCreate(db);
			} catch (Exception ey) {
				// Last resort: opens the database from the R.raw.peldaro resource, stored as
				// peldaro.dat in the app's files directory.
				ReleasedDatabase releasedDB = new ReleasedDatabase(this.context);
				db = releasedDB.OpenDataBase(R.raw.peldaro,
					this.context.getFilesDir().getAbsolutePath(), "peldaro.dat");
			}
		}
	}
	public void close() {  
		// db keeps its reference after closing; each method gets a new one from open() before
		// using it.
		if(db != null) db.close();
	}
	
	/**
	 * 增
	 * 
	 * @param table 表名
	 * @param value ContentValues对象
	 * @return
	 */
	public Boolean insertValue(String table, ContentValues value) {
		// Stays false when there is no connection or value is null; the connection is still closed
		// in the null-value case.
		Boolean insertBoolean = false;
		open();
		if (db != null) {
			if (value != null) {
				// insert returns the new row id, or -1 on failure, so only a real new row gives
				// true.
				insertBoolean = db.insert(table, null, value) > 0;
			}
			close();
		}
		return insertBoolean;  
	}
	/**
	 * 增
	 * 
	 * @param sql sql字符串
	 */
	public void insertSql(String sql) {
		open();
		if (db != null) {
			// Runs any single statement, not only inserts; errors from execSQL reach the caller.
			db.execSQL(sql);
			close();
		}
	}
	
	/**
	 * 删除指定数据
	 * 
	 * @param table 表名
	 * @param where 条件
	 * @param code 条件参数值
	 * @return
	 */
	public Boolean delete(String table,String where, String code){
		Boolean deleteBoolean = false;
		open();
		if (db != null) {
			// code binds the one ? placeholder in where, so where must contain exactly one; true
			// means at least one row was removed.
			deleteBoolean = db.delete(table, where, new String[]{code}) > 0;
			close();
		}
		return deleteBoolean;
	}
	
	/**
	 * 修改
	 * 
	 * @param table 表名
	 * @param value ContentValues对象
	 * @param where 条件
	 * @param code 条件参数值
	 * @return
	 */
	public Boolean update(String table, ContentValues value, String where, String code) {
		Boolean updateBoolean = false;
		open();
		if (db != null) {
			// Same binding rule as delete; true means at least one row changed.
			updateBoolean = db.update(table, value, where, new String[] { code }) > 0;
			close();
		}
		return updateBoolean;
	}
	
	/**
	 * 查
	 * 
	 * @param sql sql查询语句
	 * @return
	 */
	public String query(String sql) {
		// Gives "" when no connection was opened, null when the query fails, otherwise the built
		// text; e.g. columns id, message with one row (1, hi) give {data:[{id:"1",message:"hi"}]}.
		open();
		String result = null;
		if (db == null) {
			result = "";
		} else {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, null);
				result = "{data:[";
				int iColCount = cursor.getColumnCount();
				while(cursor.moveToNext()) {
					String strRowString = "{";
					for (int j = 0; j < iColCount; j++) {
						// Every value, numbers included, is written as quoted text after escaping;
						// column names are written bare.
						strRowString += cursor.getColumnName(j)	+ ":\"" + replaceChar(cursor.getString(j))
									+ "\",";
					}
					// Removes the comma after the last field of the row.
					strRowString = strRowString.substring(0, strRowString.length()-1);
					strRowString += "},";
					result += strRowString;
				}
				// Removes the comma after the last row; with no rows the text ends in "[" and
				// becomes {data:[]}.
				if (result.endsWith(",")) {
					result = result.substring(0, result.length()-1);
				}
				
				result += "]}";
				cursor.close();
				if (db != null) {
					db.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				result = null;
			}
		}
		return result;
	}
	
	private String replaceChar(String str) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again; e.g. a"b becomes a\"b, and a null column becomes an empty string.
		return str == null ? "" : str.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}
	
	/**
	 * Returns the largest id in tbcommunication, or 0 when there is no connection or the query
	 * fails.
	 */
	public int getMaxId() {
		open();
		int result = 0;
		if (db == null) {
			result = 0;
		} else {
			Cursor cursor = null;
			String sql = "select max(id) from tbcommunication";
			try {
				cursor = db.rawQuery(sql, null);
				int iColCount = cursor.getColumnCount();
				// An aggregate query yields one column, so index iColCount - 1 is 0 and reads that
				// single value.
				if (iColCount > 0) {
					cursor.moveToNext();
					result = cursor.getInt(iColCount - 1);
					cursor.close();
					if (db != null) {
						db.close();
					}
				} else {
					cursor.close();
					if (db != null) {
						db.close();
					}
					result = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				result = 0;
			}
		}
		return result;
	}
	
	/**
	 * Inserts one tbrecorduser row; id is the primary key, so a repeated id makes insert return -1
	 * and the row is silently not stored.
	 */
	public void addEndAndendTime(int id, int type, String stimer, String etimer) {
		open();
		if (db != null) {
			ContentValues value = new ContentValues();
			value.put("id", id);
			value.put("type", type);
			value.put("starttime", stimer);
			value.put("endtime", etimer);
			db.insert("tbrecorduser", null, value);
			close();
		}
	}
	
	/**
	 * Unlike getMaxId, returns the largest tbrecorduser id plus one, the next id for
	 * addEndAndendTime; e.g. stored ids 1 to 4 give 5, and errors give 0.
	 */
	public int getRecordMaxId() {
		open();
		int result = 0;
		if (db == null) {
			result = 0;
		} else {
			Cursor cursor = null;
			String sql = "select max(id) from tbrecorduser";
			try {
				cursor = db.rawQuery(sql, null);
				int iColCount = cursor.getColumnCount();
				if (iColCount > 0) {
					cursor.moveToNext();
					result = cursor.getInt(iColCount - 1);
					cursor.close();
					if (db != null) {
						db.close();
					}
					result = result + 1;
				} else {
					cursor.close();
					if (db != null) {
						db.close();
					}
					result = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				result = 0;
			}
		}
		return result;
	}
	
	/**
	 * Inserts every item over one connection, each as its own insert with no transaction; a
	 * repeated id is rejected by the primary key and skipped.
	 */
	public void addMessage(List<Communication> list) {
		open();
		if (db != null) {
			for (int i=0; i<list.size(); i++) {
				int id = list.get(i).getId();
				String message = list.get(i).getMessage();
				String sign = list.get(i).getSign();
				String sendtime = list.get(i).getSendtime();
				ContentValues value = new ContentValues();
				value.put("id", id);
				value.put("image", list.get(i).getImage());
				// Only the message text is URL-encoded through CodeTool before storing; readers of
				// this column must decode it.
				value.put("message", CodeTool.urlEncoder(message));
				value.put("sign", sign);
				value.put("sendtime", sendtime);
				// New messages always start unread and not deleted.
				value.put("isreaded", 0);
				value.put("isdeleted", 0);
				db.insert("tbcommunication", null, value);
			}
			close();
		}
	}
}
