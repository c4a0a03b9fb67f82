/*
 * Runs the app's launch and exit bookkeeping. On create it checks for a `www` folder named after
 * the app's versionCode to detect a fresh install. It then starts a local server service, opens
 * either the main screen or a guide animation, collects device facts and asks for a single
 * location fix. When a network is connected, one thread sends the previous online session's record
 * kept in preferences and then fills `logEntry`, and another uploads queued offline rows from
 * SQLite. The location callback sends `logEntry` only after that online thread ends. On destroy
 * the session times go to preferences when online or to the database when offline, then the server
 * is stopped and the process exits.
 */
package peldaro.html5.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldaro.html5.android.SqliteDataBase.DataBaseAdapter;
import peldaro.html5.android.business.DeviceBI;
import thinker.android.entity.DeviceAccessLog;
import peldaro.html5.android.preference.FileHelper;
import peldaro.html5.android.preference.PeldaroPreferences;
import peldaro.html5.android.pushnotification.CheckRecord;

/**
 * Also acts as its own Baidu location listener, so `onReceiveLocation` runs on this activity's
 * instance.
 */
public class MainActivity extends Activity implements BDLocationListener {
	private DataBaseAdapter dataBaseAdapter;
	private String network;
	private Integer screenwidth;
	private Integer screenheight;
	private String osversion;
	private String os;
	private String devicemodel;
	private String deviceband;
	private String deviceid;
	private String appTitle;
	private int appID;
	public int messageid;
	public Double accesslatitude;
	public Double accesslongitude;
	private String starttime;
	private DeviceAccessLog logEntry;
	DisplayMetrics displayMetrics;
	TelephonyManager tm;
	/**
	 * Both are 1 on the first counted start and 2 on later ones, and stay 0 if the stored start
	 * counter is neither 1, 2 nor 3.
	 */
	private int OnLinetype;// 在线或离线
	private int OffLinetype;
	/**
	 * Read from the database in onCreate; the offline upload only runs when it is above 1, and
	 * onDestroy writes the offline end time against this id.
	 */
	private int recordMaxId;
	Handler handler;
	/**
	 * Stays null when no network was found at launch, and the location upload thread joins it when
	 * it is set.
	 */
	Thread OnLineThread;// 在线线程：先提交上次记录并填充本次日志
	Intent serviceIntent = null;
	int deviceLogId;// 即将添加到设备日志表中的id
	/**
	 * Stored start counter read before it is advanced: 1 on the first start, then 2, then 3 for
	 * every later start.
	 */
	int isFirstStart;
	private PeldaroPreferences peldaroPreferences;// 设备启动项目设置
	private Boolean IntoNineGrid = false;
	private int message;
	/**
	 * Static and also published through GlobalData so other code can reach the same client.
	 */
	public static LocationClient mLocationClient = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/*
		 * 判断是否是第一次安装：检查当前版本的www目录是否存在
		 */
		peldaroPreferences = PeldaroPreferences.getInstance(this);
		// Stays 0 if the package lookup fails, so the check then looks for `www/0`.
		int localVersion = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Looks for a folder such as filesDir/www/12 when versionCode is 12; if it is missing, the
		// first-login and service flags are reset, so the guide screen is shown below.
		Boolean isFirst = FileHelper.queryFile(getApplication()
				.getFilesDir().getAbsolutePath()
				+ File.separator
				+ "www"
				+ File.separator + localVersion);
		if (isFirst == false) {
			GlobalData.firstStart = true;
			peldaroPreferences.setIsFirstLogin(false);
			peldaroPreferences.setServiceIsStart(false);
		}

		
		GlobalData.mainActivity = this;
		startMainServer();

		DataBaseAdapter db = new DataBaseAdapter(this);
		db.open();
		db.close();

		// Both branches forward the same two intent extras but under different keys, so each
		// target activity must read its own key names.
		if (peldaroPreferences.getIsFirstLogin()) {
			Log.d("动感城市", "启动开始");
			IntoNineGrid = getIntent().getBooleanExtra("IntoNineGird", false);
			message = getIntent().getIntExtra("messageId", 0);

			Intent intent = new Intent(this, AppActivity.class);
			intent.putExtra("isIntoMain", IntoNineGrid);
			intent.putExtra("notification", message);
			startActivity(intent);
		} else {
			// Set before launching the guide so the next launch goes straight to AppActivity,
			// unless the `www` check resets it again.
			peldaroPreferences.setIsFirstLogin(true);
			IntoNineGrid = getIntent().getBooleanExtra("IntoNineGird", false);
			message = getIntent().getIntExtra("messageId", 0);
			Intent intent = new Intent(this, AnimationGuideActivity.class);
			intent.putExtra("isAnimation", IntoNineGrid);
			intent.putExtra("message", message);
			startActivity(intent);
		}
		
		//百度定位
		initBDLocation();
		

		isFirstStart = peldaroPreferences.getIsFirstStart();
		String appId = getString(R.string.appid);

		// 获取屏幕分辨率
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		logEntry = new DeviceAccessLog();
		// Throws NumberFormatException if the `appid` resource is not a plain integer.
		appID = Integer.parseInt(appId);
		appTitle = getString(R.string.app_name);
		deviceband = android.os.Build.BRAND;
		devicemodel = android.os.Build.MODEL;
		screenwidth = displayMetrics.widthPixels;
		screenheight = displayMetrics.heightPixels;
		osversion = android.os.Build.VERSION.RELEASE;
		// Captured once and reused as the start and log time of this launch and again in
		// onDestroy.
		starttime = getNowDate();
		network = getNetWorkType(this);
		os = "android";
		dataBaseAdapter = new DataBaseAdapter(this);
		recordMaxId = dataBaseAdapter.getRecordMaxId();

		// Advances the stored counter from 1 to 2, or from 2 to 3 (3 stays 3), so onLine's
		// previous-record type can be derived from the value read here.
		if (isFirstStart == 1) {
			OffLinetype = 1;
			OnLinetype = 1;

			peldaroPreferences.setIsFirstStart(2);
		} else if (isFirstStart == 2 || isFirstStart == 3) {
			OffLinetype = 2;
			OnLinetype = 2;

			peldaroPreferences.setIsFirstStart(3);
		}

		// Without a connection neither upload thread starts; onDestroy then keeps the session in
		// the database instead of preferences.
		if (isAvailable(getApplicationContext())) {// 判断网络是否连接
			// 网络 联网
			EappONLineCheckRecord eappOnLineCheckRecord = new EappONLineCheckRecord(
					MainActivity.this);
			// Started before the location fix can arrive, which is why the location callback joins
			// this thread.
			OnLineThread = new Thread(eappOnLineCheckRecord);
			OnLineThread.start();

			// 判断离线记录表中有没有数据，
			if (recordMaxId > 1) {
				EappOffLineCheckRecord eappOffLineCheckRecord = new EappOffLineCheckRecord(
						MainActivity.this);
				Thread OffLineThread = new Thread(eappOffLineCheckRecord);
				OffLineThread.start();

			}

		}

	}
	
	public void initBDLocation(){
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		
		LocationClientOption option = new LocationClientOption();
		option.setProdName(getString(R.string.app_name));
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("gcj02");

		// A scan span of 0 asks for one fix rather than periodic updates; the callback also stops
		// the client after the first result.
		option.setScanSpan(0);

		option.setIsNeedAddress(true);
		
		GlobalData.baiduLocationClient = mLocationClient;

		mLocationClient.setLocOption(option);
		
		mLocationClient.registerLocationListener(this);
		
		mLocationClient.start();
		
		
		// The result arrives through onReceiveLocation on this activity.
		mLocationClient.requestLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 离开应用时处理相应事件，保存启动日志相关项目
		// 程序结束
		String endtime = getNowDate();
		// The connectivity check decides where the session ends up: preferences are read and sent
		// by the online thread on the next launch, while the offline row `recordMaxId` gets its
		// type, start and end time.
		if (isAvailable(getApplicationContext())) {
			peldaroPreferences.setStarttime(starttime);
			peldaroPreferences.setNetWork(network);
			peldaroPreferences.setEndtime(endtime);

		} else {
			dataBaseAdapter
					.addEndAndendTime(recordMaxId, OffLinetype, starttime,
							endtime);
		}

		// 程序结束
		peldaroPreferences.cleanIsAccess();
		// 程序结束 关闭socket
		stopHttpServerSocket();
		stopMainServer();
		System.gc();
		// Ends the whole process, so any upload thread still running stops with it.
		System.exit(0);

	}

	public void stopHttpServerSocket() {
		// Both references must be set; after closing, they are nulled so a second call does
		// nothing.
		if (GlobalData.httpSocketServer != null && GlobalData.socket != null) {
			try {
				GlobalData.socket.close();
				GlobalData.httpSocketServer.close();
				GlobalData.socket = null;
				GlobalData.httpSocketServer = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void startMainServer() {
		// The package restriction keeps this action string from resolving to a service in another
		// app; the intent is kept for stopMainServer.
		serviceIntent = new Intent("peldaro.com.httpserver.MainServer");
		serviceIntent.setPackage(getPackageName());
		startService(serviceIntent);
	}

	public void stopMainServer() {
		// Relies on `serviceIntent` having been set by startMainServer in onCreate.
		stopService(serviceIntent);
	}
	
	
	/**
	 * 当百度定位完毕，读取信息的方法
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stops and unregisters on the first callback, so only one location is ever processed per
		// launch.
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
		if (location != null) {
			// 取得location 取得经纬度
			
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation
					|| location.getLocType() == 162) {
				
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				accesslatitude = lat;
				accesslongitude = lng;

				// Six fixed decimals with a US dot separator, e.g. 31.2304 becomes "31.230400", so
				// Double.valueOf can read it back on the next launch.
				DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));

				String latitude = df.format(accesslatitude);
				String longitude = df.format(accesslongitude);

				// Kept in preferences so the next launch's online thread can attach them to this
				// session's record.
				peldaroPreferences.setLatitude(latitude);
				peldaroPreferences.setLongitude(longitude);

				// logEntry gets its coordinates on the UI thread, and the upload then runs on its
				// own worker thread once the online thread has sent the previous record and filled
				// logEntry, so this launch's id is the one stored last.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						logEntry.setAccesslatitude(accesslatitude);
						logEntry.setAccesslongitude(accesslongitude);
						final CheckRecord checkRecord = new CheckRecord(
								MainActivity.this, logEntry);
						Thread recordThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// When no network was found the thread is null and the record
									// is sent at once.
									if (OnLineThread != null) {
										OnLineThread.join();
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								checkRecord.run();
							}
						});
						recordThread.start();

					}
				});
			}else if (location.getLocType() == 63){
				
			}

		}
		
	}
	

	// ------------------------------------------------内部类
	/**
	 * 提交上次在线运行的记录，并填充本次启动日志
	 */
	public class EappONLineCheckRecord implements Runnable {
		private Context context;

		@Override
		public void run() {

			// This local shadows the field; a value above 0 means a previous online session left a
			// stored record to send.
			int deviceLogId = peldaroPreferences.getId();// 即将添加到设备日志表中的id

			if (deviceLogId > 0) {
				DeviceAccessLog lastLog = new DeviceAccessLog();

				String lasttime = peldaroPreferences.getStarttime();
				String lastLatitude = peldaroPreferences.getLatitude();
				String lastLongitude = peldaroPreferences.getLongitude();
				String endtime = peldaroPreferences.getEndtime();
				String network = peldaroPreferences.getNetWork();

				// Cleared before sending, so a stored record is sent at most once even if the send
				// fails.
				peldaroPreferences.cleanStarttime();
				peldaroPreferences.cleanLatitude();
				peldaroPreferences.cleanLongitude();
				peldaroPreferences.cleanEndtime();
				peldaroPreferences.cleanId();
				peldaroPreferences.cleanNetWork();

				// Uses the counter as read in onCreate: 2 means the previous launch was the first
				// (type 1), 3 means it was a later one (type 2).
				if (isFirstStart == 2) {
					lastLog.setType(1);
				} else if (isFirstStart == 3) {
					lastLog.setType(2);
				}

				lastLog.setScreenheight(screenheight);// 屏幕高
				lastLog.setScreenwidth(screenwidth);// 屏幕宽

				lastLog.setAppid(appID);// 应用标识
				lastLog.setApptitle(appTitle);// 应用名称
				lastLog.setOs(os);// 操作系统
				lastLog.setDeviceid(deviceid);// 设备唯一标识
				lastLog.setDeviceband(deviceband);// 设备品牌
				lastLog.setDevicemodel(devicemodel);// 设备型号
				lastLog.setOsversion(osversion);// 操作系统版本
				lastLog.setNetwork(network);// 网络

				lastLog.setStarttime(lasttime);// 开始时间
				lastLog.setLogtime(lasttime);// 记录日志时间

				lastLog.setId(deviceLogId);
				lastLog.setEndtime(endtime);

				// Empty stored strings become null coordinates; otherwise the six-decimal text
				// saved by onReceiveLocation is parsed.
				lastLog.setAccesslatitude(lastLatitude.isEmpty() ? null : Double.valueOf(lastLatitude));
				lastLog.setAccesslongitude(lastLongitude.isEmpty() ? null : Double.valueOf(lastLongitude));

				// 在worker子线程进行联网操作: sent here on the online thread, before this launch's record
				CheckRecord checkRecord = new CheckRecord(MainActivity.this,
						lastLog);
				checkRecord.run();
			}

			// Filled only after the previous record is sent, so the location thread that joins
			// this thread sees a complete entry.
			logEntry.setType(OnLinetype);// 启动方式
			logEntry.setScreenheight(screenheight);// 屏幕高
			logEntry.setScreenwidth(screenwidth);// 屏幕宽

			logEntry.setAppid(appID);// 应用标识
			logEntry.setApptitle(appTitle);// 应用名称
			logEntry.setOs(os);// 操作系统
			logEntry.setDeviceid(deviceid);// 设备唯一标识
			logEntry.setDeviceband(deviceband);// 设备品牌
			logEntry.setDevicemodel(devicemodel);// 设备型号
			logEntry.setOsversion(osversion);// 操作系统版本
			logEntry.setNetwork(network);// 网络

			logEntry.setStarttime(starttime);// 开始时间
			logEntry.setLogtime(starttime);// 记录日志时间

		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public EappONLineCheckRecord(Context mainActivity) {
			setContext(mainActivity);

		}
	}

	/**
	 * 将离线记录表中的数据上传到服务器，成功后删除本地记录
	 */
	public class EappOffLineCheckRecord implements Runnable {
		String dataRecord;
		/**
		 * Filled in row order so each index holds the database id of the row written at the same
		 * position in `log`.
		 */
		String[] SqliteId;

		@Override
		public void run() {

			// 从本地数据库中取得数据开始提交
			String log = dataBaseAdapter.query("select * from tbrecorduser");

			JSONObject json = null;
			try {
				json = new JSONObject(log);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JSONArray data = json.optJSONArray("data");

			int dataLength = data.length();

			SqliteId = new String[dataLength];

			// Builds the payload by string concatenation with unquoted keys, e.g.
			// `{data:{phone:{appid:"7",...},log:[...]}}`; network and coordinates are fixed
			// because these sessions were offline.
			dataRecord = "{" + "data" + ":" + "{" + "phone" + ":" + "{";

			dataRecord = dataRecord + "appid:\"" + appID + "\"," + "apptitle:"
					+ "\"" + appTitle + "\"," + "deviceid:" + "\"" + deviceid
					+ "\"," + "deviceband:" + "\"" + deviceband + "\","
					+ "devicemodel:" + "\"" + devicemodel + "\","
					+ "screenwidth:" + "\"" + screenwidth + "\","
					+ "screenheight:" + "\"" + screenheight + "\","
					+ "os:\"" + os + "\"," + "osversion:" + "\"" + osversion
					+ "\"," + "network:" + "\"" + "NONE" + "\","
					+ "accesslatitude:" + "\"" + "0.000000" + "\","
					+ "accesslongitude:" + "\"" + "0.000000" + "\"},log";


			dataRecord = dataRecord + ":[";


			for (int i = 0; i < dataLength; i++) {
				String strRowString = "{"; // 本行的记录拼装成的字符串
				JSONObject componentObj = data.optJSONObject(i);
				int id = 0;
				if (componentObj != null) {
					id = componentObj.optInt("id");
					int type = componentObj.optInt("type");
					String starttime = componentObj.optString("starttime");
					String endtime = componentObj.optString("endtime");
	
					// Each row adds text such as `{type:"2",starttime:"...",endtime:"..."},`; its
					// id is kept in `SqliteId`.
					strRowString = strRowString + "type:" + "\"" + type + "\","
							+ "starttime:" + "\"" + starttime + "\","
							+ "endtime:" + "\"" + endtime + "\"},";
	
				}

				dataRecord = dataRecord + strRowString;
				SqliteId[i] = String.valueOf(id);

			}

			// Removes the comma after the last row, then closes the array, the data object and the
			// outer object.
			dataRecord = dataRecord.substring(0, dataRecord.length() - 1);
			dataRecord = dataRecord + "]}" + "}";

			// 在worker子线程进行联网操作
			Thread getRestThread = new Thread(new Runnable() {
				@Override
				public void run() {

					DeviceBI deviceBI = new DeviceBI();
					Boolean isTrue = deviceBI.upload(deviceid, dataRecord);
					if (isTrue) {
						for (int i = 0; i < SqliteId.length; i++) {
							dataBaseAdapter.delete("tbrecorduser", "id=?",
									SqliteId[i]);
						}

					}

				}
			});
			getRestThread.start();
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		private Context context;

		public EappOffLineCheckRecord(Context mainActivity) {
			setContext(mainActivity);

		}
	}

	// ------------------------------------------------方法

	public MainActivity() {

	}

	public String getNetWorkType(Context context) {

		String netType = "";
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network gives "NONE"; mobile and Wi-Fi are named, and any other type gives
		// "UNKNOW".
		if (networkInfo == null) {
			netType = "NONE";
			return netType;
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = "MOBILE";
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
			} else {
				netType = "UNKNOW";
			}
		}
		return netType;

	}

	/**
	 * 获取当前时间
	 */
	private String getNowDate() {
		// Uses the device's default time zone, e.g. "2020-01-05 14:03:09"; the same format is used
		// for start and end times.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();

		String starttime = myFmt.format(calendar.getTime());

		return starttime;

	}

	/**
	 * 判断网络状态的方法
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		} else {
			// Returns true as soon as any listed network is CONNECTED, and false when the manager
			// or list is null or none is connected.
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				int size = info.length;
				for (int i = 0; i < size; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
