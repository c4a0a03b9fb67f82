/*
 * Decides how a URL clicked in the web view is handled, using GlobalData.pageCount as the depth of
 * the page stack. A special back address either closes the current page or, on the first page,
 * asks whether to quit. Other asset pages open in a new launcher-class Activity, and mp4 links
 * open the video player. Returning true means the URL was handled here; false hands it back to the
 * caller's web-view client.
 */
package thinker.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import thinker.cordova.plugins.videoplayer.VideoPlayerActivity;

public class UrlHelper {
    private Activity context;
    public UrlHelper(Activity context){
    	this.context = context;
    }
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	boolean bFlag = true;

    	// 若为返回指令
    	if( url.equals("file:///android_asset/www/back") ){
			// 若是第一页面则询问退出
    		if( GlobalData.pageCount == 1 ){
    			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setMessage("确定要退出应用吗？");
				
				builder.setTitle("退出");
				
				builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UrlHelper.this.context.finish();
						// Terminates the whole process after the Activity is finished.
						System.exit(0);
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.create().show();    			
    		}else{
    			// Undoes the increment made when this page was opened, keeping the counter equal
    			// to the number of stacked pages.
    			GlobalData.pageCount--;
    			this.context.finish();
    		}

		}else if( url.startsWith("file:///android_asset/www/") ){
			Intent i = new Intent();
			// Throws NullPointerException if GlobalData.launcherActivity was never set.
			i.setClass(this.context, GlobalData.launcherActivity.getClass());
			i.putExtra("url", url);
			this.context.startActivity(i);
			GlobalData.pageCount++;
		}else {
    		if( url.toLowerCase().endsWith("mp4") ){
    			Intent i = new Intent();
    			i.setClass(context, VideoPlayerActivity.class);
    			i.putExtra("title", "视频播放器");
    			i.putExtra("url", url);
    			context.startActivity(i);
    		}else{
    			// Only these remaining URLs fall through to the web-view client's default
    			// handling.
    			bFlag = false;
    		}
    	}
    	return bFlag;
	}

}
