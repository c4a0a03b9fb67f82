package peldaro.html5.android.plugins;

import android.content.ContentValues;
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
	DataBaseHelper helper;
	SQLiteDatabase sqLite;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.setCallbackId(callbackContext);
		if (action.equals("insertValue")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						insertValue(args.getString(0), args.getString(1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("insertSql")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						insertSql(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("delete")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						delete(args.getString(0),args.getString(1),args.getString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("update")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						update(args.getString(0),args.getString(1),args.getString(2),args.getString(3));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("query")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						query(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			result = false;// 没有找到处理方法，返回false
		}
		return result;
	}

	private void insertValue(String table, String json) {
		ContentValues cvEnabledCity = new ContentValues();// 实例化ContentValues(内容值对象)
		Boolean flag = false;
		open();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray ja = object.optJSONArray("data");
			int salonCount = ja.length();
			String key, value;
			for (int j = 0; j < salonCount; j++) {
				JSONObject jb = ja.optJSONObject(j);
				@SuppressWarnings("unchecked")
				Iterator<String> has = jb.keys();
				while (has.hasNext()) {
					key = String.valueOf(has.next());
					value = String.valueOf(jb.get(key));
					cvEnabledCity.put(key, value);
				}
				flag = (sqLite.insert(table, null, cvEnabledCity) > 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (flag) {
			this.callbackContext.success("true");
		} else {
			this.callbackContext.error("false");
		}
	}
	
	private void insertSql(String json) {
		open();
		sqLite.execSQL(json);
	}
	
	private void delete(String table, String key, String name) {
		Boolean flag = false;
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		flag = dataBaseAdapter.delete(table, key, name);
		if(flag){
			this.callbackContext.success("true");
		} else {
			this.callbackContext.error("false");
		}
	}
	
	private void update(String table, String json, String key, String value) {
		Boolean flag = false;
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		ContentValues cvEnabledCity = new ContentValues();
		try {
			JSONObject temp = new JSONObject(json);
			JSONObject ja = temp.optJSONObject("data");
			String k, v;
			Iterator<String> i = ja.keys();
			while (i.hasNext()) {
				k = String.valueOf(i.next());
				v = String.valueOf(ja.get(k));
				cvEnabledCity.put(k, v);
			}
			flag = dataBaseAdapter.update(table, cvEnabledCity, key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (flag) {
			this.callbackContext.success("true");
		} else {
			this.callbackContext.error("false");
		}
	}
	
	private void query(String sql) {
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		String back = dataBaseAdapter.query(sql);
		if(back != null){
			this.callbackContext.success(back);
		} else {
			this.callbackContext.error("null");
		}
	}
	
	public CallbackContext getCallbackId() {
		return callbackContext;
	}

	public void setCallbackId(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
	
	public void open() {
		helper = new DataBaseHelper(cordova.getActivity(), "peldaro.db", null, 8);
		sqLite = helper.getWritableDatabase();
	}
}
