/*
 * Holds process-wide static state shared by the Activity and web-view code: result and request
 * codes, the launcher Activity, a Baidu LocationClient slot, the service base address, a
 * page-depth counter and a string map. It also provides helpers that check external storage,
 * create the app directory and show toasts.
 */
package thinker.android;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.location.LocationClient;

import java.io.File;
import java.util.Hashtable;

public class GlobalData {

	public static final int ERROR = 0;
	
	public static final int GEOCODER_RESULT = 1;

	public static final int START_SERVICE = 1001;
	// app第一次打开
	public static int isFirst = 0;
	/**
	 * UrlHelper uses this Activity's class to open every asset page, so it must be set before the
	 * web view navigates. UrlHelper also keeps pageCount in step, adding 1 per page opened and
	 * subtracting 1 per back.
	 */
	public static Activity launcherActivity = null;
	
	public static boolean isRunning=false;
	// 定位中心
	public static LocationClient baiduLocationClient = null;
	/**
	 * Computed once when the class loads, from the external storage root plus a fixed subfolder.
	 */
	public static final String SAVE_FILE_PATH_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/thinker/";
	// 服务器地址
	public static String WEBSERVICEDOMAIN = "http://api.sample-app.example/v3.3/";
	//界面层数
	public static int pageCount=1;
	//session存储
	public static Hashtable<String,String> sessionStorage = new Hashtable<String,String>();
	// 检查SD卡
	public static boolean checkSDCard() {
		// Only MEDIA_MOUNTED counts; read-only or absent storage gives false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean checkFileDirectory() {
		File file = new File(GlobalData.SAVE_FILE_PATH_DIRECTORY);
		// Returns true when the path already exists; otherwise mkdirs creates the folder and any
		// missing parents, returning false if that fails.
		if (file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	
	
	// 弹出显示
	public static void showToast(Context context, int resId) {
		// The Context/resource overload defaults to LENGTH_LONG, while the Activity/String
		// overload below uses LENGTH_SHORT.
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	public static void showToast(Activity act, String msg) {
		showToast(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Activity act, int resId, int length) {
		Toast.makeText(act, resId, length).show();
	}

	public static void showToast(Activity act, String content, int length) {
		Toast.makeText(act, content, length).show();
	}

	public static void showToast(Context context, int resId, int length) {
		Toast.makeText(context, resId, length).show();
	}

}
