/*
 * Cordova plugin that reaches the app's local database through DataBaseAdapter. "Query" runs the
 * SQL string from args and returns the adapter's result text. "Update" applies the key/value pairs
 * under "data" to a table with a where clause and a code argument. Both run on a pool thread and
 * answer the stored callback. Any other action returns false.
 */
package thinker.cordova.plugins;

import android.content.ContentValues;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.sqlite.DataBaseAdapter;

public class Sqlite extends CordovaPlugin 
{
	private CallbackContext callbackContext;
	@Override
	public boolean execute(String action, final JSONArray args,	final CallbackContext callbackContext) throws JSONException 
	{
		// Starts true, so both handled actions report acceptance right away. The real outcome
		// arrives later through the callback.
		boolean r = true;
    	
    	setCallbackContext(callbackContext);
		if (action.equals("Query")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						query(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("Update")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						update(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			r = false;
		}
		
		return r;
	}

	/**
	 * Args are table, values JSON, where clause and code, in that order. A new DataBaseAdapter is
	 * created for each call.
	 */
	private void update(String table, String values, String where, String code) 
	{
		Boolean updateBoolean = false;
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		
       	ContentValues contentValues = new ContentValues();
       	
		try {
			// values must look like {"data":{"col":value,...}}. If "data" is missing,
			// optJSONObject returns null, keys() throws, and the catch block leaves updateBoolean
			// false.
			JSONObject data = new JSONObject(values).optJSONObject("data");
			Iterator<String> i = data.keys();
			while (i.hasNext()) {
				String key = i.next();
				// Every value is stored as its string form, so a number 5 is written as "5" and a
				// JSON null as "null".
				String value = String.valueOf(data.get(key));
	        	contentValues.put(key, value);
			}  

			updateBoolean = dataBaseAdapter.update(table, contentValues, where, code);
		} catch (Exception e) {
			e.printStackTrace();
		}

       	// Success and failure are reported as the strings "true" and "false" through the two
       	// callback paths.
       	if (updateBoolean) {
       		callbackContext.success("true");
		} else {
			callbackContext.error("false");
		}

	}

	/**
	 * A null result from the adapter becomes an error with the text "null". Any other result, even
	 * an empty string, is passed on as success.
	 */
	private void query(String sql) 
	{
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(cordova.getActivity());
		String data = dataBaseAdapter.query(sql);
		if (data != null) {
			callbackContext.success(data);
		}else{
			callbackContext.error("null");
		}
	}

    public CallbackContext getCallbackContext() 
    {
        return callbackContext;
    }
    
    public void setCallbackContext(CallbackContext callbackContext) 
    {
        this.callbackContext = callbackContext;
    }

}
