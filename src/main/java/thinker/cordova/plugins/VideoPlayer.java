/*
 * Handles the Cordova "play" action by starting VideoPlayerActivity from a thread-pool thread,
 * with the first two arguments as the "title" and "url" extras. Only "play" returns true. If
 * either argument cannot be read as a string, the exception message is sent as an error; this
 * class sends no success result.
 */
package thinker.cordova.plugins;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.cordova.plugins.videoplayer.VideoPlayerActivity;

public class VideoPlayer extends CordovaPlugin {
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
    	boolean ok = false;
    	if(action.equals("play")){
    		ok = true;
    		cordova.getThreadPool().execute(new Runnable() {
    			public void run() {
    				try {
						Intent intent = new Intent(cordova.getActivity(), VideoPlayerActivity.class);
						intent.putExtra("title", args.getString(0));
						intent.putExtra("url", args.getString(1));
						cordova.startActivityForResult(VideoPlayer.this, intent, 0);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
    			}
    		});
    	}
    	return ok;
    }
}
