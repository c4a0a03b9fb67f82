/*
 * Cordova plugin for sharing text. Both "ShareContents" and "shareTo" run on the UI thread and
 * send one argument as the body of a plain-text send intent, with a subject from resources. The
 * intent is built by sendEmailFromUri and started by launchIntent, which shows an alert when no
 * app can take it. shareTo(...) builds a ShareSDK OnekeyShare dialog instead, and execute never
 * calls it.
 */
package thinker.cordova.plugins;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.android.GlobalData;
import thinker.android.R;

public class Share extends CordovaPlugin 
{
	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, final JSONArray args,	final CallbackContext callbackContext) throws JSONException 
	{
		// Starts true, so both handled actions report acceptance right away, before the UI-thread
		// work runs. Only the fallback to super.execute can give false.
		boolean r = true;
		
    	setCallbackContext(callbackContext);
		if (action.equals("ShareContents")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						getShare(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("shareTo")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						getShare(args.getString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// Unknown actions go to CordovaPlugin's default execute.
			r = super.execute(action, args, callbackContext);
		}
		return r;
	}
	
	/**
	 * Each argument is passed straight to the matching OnekeyShare setter. The dialog is shown on
	 * GlobalData.launcherActivity rather than on the plugin's activity.
	 */
	public void shareTo(String title, String titleUrl, String content, String image, String url, String comment, String site, String siteUrl) 
	{
		ShareSDK.initSDK(cordova.getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo, title); 
		
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setText(content);
		oks.setImagePath(image);
		oks.setUrl(url);
		oks.setComment(comment);
		oks.setSite(site);
		oks.setSiteUrl(siteUrl);
        oks.setDialogMode();
		oks.show(GlobalData.launcherActivity);
	}

    public void getShare(String contents) 
    {
        // Passes a null recipient, so EXTRA_EMAIL is never set and the chooser is not limited to
        // mail apps.
        sendEmailFromUri("mailto:", null, cordova.getActivity().getString(R.string.msg_share_subject_line), contents);
    }
	/**
	 * Subject and body go through putExtra, so null or empty values are simply left out. The MIME
	 * type text/plain is set last.
	 */
	final void sendEmailFromUri(String uri, String email, String subject, String body) 
	{
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
		if (email != null) {
		  intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		}
		putExtra(intent, Intent.EXTRA_SUBJECT, subject);
		putExtra(intent, Intent.EXTRA_TEXT, body);
		intent.setType("text/plain");
		launchIntent(intent);
	}
	/**
	 * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET is added before starting. If no activity matches, an
	 * alert with the failure message is shown instead of the app crashing.
	 */
	public void launchIntent(Intent intent) 
	{
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				cordova.getActivity().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
	        	builder.setTitle(R.string.appname);
	        	builder.setMessage(R.string.msg_intent_failed);
	        	builder.setPositiveButton(R.string.sure, null);
	        	builder.show();
			}
		}
	}
	/**
	 * Skips null and zero-length values so that empty extras are not attached.
	 */
	private static void putExtra(Intent intent, String key, String value) 
	{
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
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
