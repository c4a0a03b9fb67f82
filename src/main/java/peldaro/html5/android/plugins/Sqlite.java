/*
 * Cordova plugin that gives the page access to the app's local SQLite database. It can insert rows
 * from JSON, run one raw SQL statement, delete, update or query. Each action's runnable reads its
 * own arguments on the thread pool, and a missing argument ends in an error callback carrying the
 * JSON exception's message. Inserts use a helper opened here, while delete, update and query each
 * use a new DataBaseAdapter.
 */
package peldaro.html5.android.plugins;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldaro.html5.android.SqliteDataBase.DataBaseAdapter;
import peldaro.html5.android.SqliteDataBase.DataBaseHelper;

public class Sqlite extends CordovaPlugin {

	private CallbackContext callbackContext;
	/**
	 * Set by open and closed at the end of each insert call, so they hold a usable database only
	 * during insertValue or insertSql.
	 */
	DataBaseHelper helper;
	SQLiteDatabase sqLite;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackContext(callbackContext);
		if (action.equals("insertValue")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						insertValue(args.getString(0), args.getString(1), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("insertSql")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						insertSql(args.getString(0), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("delete")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						delete(args.getString(0),args.getString(1),args.getString(2), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("update")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						update(args.getString(0),args.getString(1),args.getString(2),args.getString(3), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("query")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						query(args.getString(0), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else {
			result = false;// 没有找到处理方法，返回false
		}
		return result;
	}

	/**
	 * Expects json such as {"data":[{"name":"a","age":3},{"name":"b"}]}. Each object becomes one
	 * row whose columns are its keys. Values are stored as strings, so age goes in as "3".
	 */
	private void insertValue(String table, String json, CallbackContext callbackContext) {
		ContentValues contentValues = new ContentValues();// 实例化ContentValues(内容值对象)
		Boolean flag = false;
		open();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray ja = object.getJSONArray("data");
			int rowCount = ja.length();
			String key, value;
			for (int j = 0; j < rowCount; j++) {
				JSONObject jb = ja.optJSONObject(j);
				contentValues.clear();
				@SuppressWarnings("unchecked")
				Iterator<String> keys = jb.keys();
				while (keys.hasNext()) {
					key = keys.next();
					value = String.valueOf(jb.get(key));
					contentValues.put(key, value);
				}
				// Combines the result of every row: insert returns -1 on failure, and each later
				// row also needs the previous flag to be true. With three rows where the second
				// fails, the result stays false. An empty data array never sets the flag and
				// reports false.
				flag = (sqLite.insert(table, null, contentValues) > 0) && (j == 0 || flag);
			}
		} catch (JSONException e) {
			// A parse failure is only logged, and the flag keeps its last value, false if nothing
			// was inserted.
			e.printStackTrace();
		}
		helper.close();
		
		if (flag) {
			callbackContext.success("true");
		} else {
			callbackContext.error("false");
		}
	}
	
	/**
	 * execSQL runs one statement and returns no rows. A SQLException's message is passed to the
	 * page.
	 */
	private void insertSql(String sql, CallbackContext callbackContext) {
		open();
		try {
			sqLite.execSQL(sql);
			callbackContext.success("true");
		} catch (SQLException e) {
			callbackContext.error(e.getMessage());
		}
		helper.close();
	}
	
	private void delete(String table, String key, String name, CallbackContext callbackContext) {
		Boolean flag = false;
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		flag = dataBaseAdapter.delete(table, key, name);
		if(flag){
			callbackContext.success("true");
		} else {
			callbackContext.error("false");
		}
	}
	
	/**
	 * json must hold an object under "data" whose keys become column names with string values. The
	 * key and value arguments go unchanged to DataBaseAdapter.update. A missing data object, or
	 * any other exception, leaves the flag false and gives the error "false".
	 */
	private void update(String table, String json, String key, String value, CallbackContext callbackContext) {
		Boolean flag = false;
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		ContentValues contentValues = new ContentValues();
		try {
			JSONObject object = new JSONObject(json);
			JSONObject data = object.optJSONObject("data");
			String k, v;
			Iterator<String> i = data.keys();
			while (i.hasNext()) {
				k = i.next();
				v = String.valueOf(data.get(k));
				contentValues.put(k, v);
			}
			flag = dataBaseAdapter.update(table, contentValues, key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (flag) {
			callbackContext.success("true");
		} else {
			callbackContext.error("false");
		}
	}
	
	/**
	 * The adapter's string is passed through unchanged. A null result gives an error with the text
	 * "null".
	 */
	private void query(String sql, CallbackContext callbackContext) {
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		String back = dataBaseAdapter.query(sql);
		if(back != null){
			callbackContext.success(back);
		} else {
			callbackContext.error("null");
		}
	}
	
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
	
	/**
	 * Must run before sqLite is used. It builds a new helper from the adapter's database name and
	 * version on every call instead of reusing one.
	 */
	public void open() {
		helper = new DataBaseHelper(cordova.getActivity(), DataBaseAdapter.DBNAME, null, DataBaseAdapter.VERSION);
		sqLite = helper.getWritableDatabase();
	}
}
