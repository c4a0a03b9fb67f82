/*
 * Runs as a started Android service that polls a remote message service every five minutes and
 * posts a notification when new messages arrive. onStartCommand sets the started flag in
 * preferences, reads the app id, builds the database adapter and notification manager, then starts
 * the timer. Each timer tick hands off to a fresh HandlerThread, where MessageHandler reads the
 * highest stored message id and starts a DownLoadPush thread. That thread fetches messages, saves
 * them to the local database and calls PushNotification. onDestroy cancels the timer and clears
 * the started flag.
 */
package thinker.android.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import thinker.android.AppPreferences;
import thinker.android.GlobalData;
import thinker.android.R;
import thinker.android.entity.SearchList;
import thinker.android.sqlite.DataBaseAdapter;

public class MessageService extends Service{
	
	Handler handler;
	DataBaseAdapter dataBaseAdapter;
	private Timer timer;
	int maxId;
	private HandlerThread handlerThread;
	private MessageHandler mTaskHandler;
	int appId;
	AppPreferences servicePreferences;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent notificationIntent = null;
	private PendingIntent pendingIntent = null;
	String appID;

	/**
	 * The timer is created once per service instance, and every call to startMessageTimer
	 * schedules on it. A repeated start command therefore adds a second five-minute task.
	 */
	public MessageService()
	{
		this.timer = new Timer();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler = new Handler();
		servicePreferences = AppPreferences.getInstance(this.getBaseContext());
		servicePreferences.setServiceIsStart(true);
		// The appid string resource must hold an integer; otherwise parseInt throws
		// NumberFormatException before the timer is started.
		appId=Integer.parseInt(this.getResources().getString(R.string.appid));
		dataBaseAdapter=new DataBaseAdapter(this.getBaseContext());
		notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		startMessageTimer();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		servicePreferences.cleanServiceIsStart();
	}
	
	/**
	 * Reuses the one shared Notification and always posts with id 0, so each call replaces the
	 * notification already showing instead of adding another. The message id is saved to
	 * preferences, and the launch intent carries IntoStart set to true. messageid is 0 when
	 * several messages arrived at once.
	 */
	public void PushNotification(int messageid, String message)
	{
		notificationIntent = new Intent(this,GlobalData.launcherActivity.getClass());
		notificationIntent.putExtra("IntoStart", true);
		servicePreferences.setMessageId(messageid);
		pendingIntent = PendingIntent.getActivity(this,
				0, notificationIntent, 0);
		notification.icon = R.drawable.logo;
		notification.tickerText = this.getResources().getString(R.string.appname);
		notification.defaults = Notification.DEFAULT_SOUND;
		// With FLAG_AUTO_CANCEL, tapping the notification removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, notification.tickerText);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);
	}

	public void startMessageTimer() {
		TimerTask task = new TimerTask() {
			public void run() {
				handlerThread = new HandlerThread("handler_thread");
				handlerThread.start();
				mTaskHandler = new MessageHandler(handlerThread.getLooper());
				// Each tick starts a new HandlerThread and sends START_SERVICE to it, so the database
				// read runs off the Timer thread; the thread ends once it has handled it.
				Message msg = mTaskHandler.obtainMessage(GlobalData.START_SERVICE);
				msg.sendToTarget();
				handlerThread.quitSafely();
			}
		};
		// The first run is immediate (delay 0), and later runs come every 300000 ms, which is five
		// minutes.
		timer.schedule(task, 0, 5 * 60 * 1000);
	}

	public class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DownLoadPush downLoadPush;
			Thread thread;
			switch (msg.what) {
			case GlobalData.START_SERVICE:
				// This is the newest message id already stored locally; it is passed with the app
				// id to the web service call.
				maxId = dataBaseAdapter.getMaxId();
				downLoadPush = new DownLoadPush(maxId,appId,notificationManager,notification,dataBaseAdapter);
				thread = new Thread(downLoadPush);
				thread.start();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on its own thread, so the network fetch and the database insert stay off both the Timer
	 * thread and the handler thread.
	 */
	class DownLoadPush implements Runnable {
		private NotificationManager notificationManager = null;
		private Notification notification = null;
		private int maxId;
		private int appId;
		private DataBaseAdapter dataBaseAdapter;
		
		public DownLoadPush(int maxId, int appId, NotificationManager notificationManager, Notification notification, DataBaseAdapter dataBaseAdapter) {
			this.appId = appId;
			this.maxId = maxId;
			this.notificationManager = notificationManager;
			this.notification = notification;
			this.dataBaseAdapter=dataBaseAdapter;
		}

		@Override
		public void run() {
			notificationManager = (NotificationManager) MessageService.this
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			SearchList<thinker.android.entity.Message> list;
			thinker.android.webservice.MessageService messageService =new thinker.android.webservice.MessageService();
			try {
				list=messageService.get(this.maxId,this.appId);
				// A null list or any exception from the fetch ends the run with nothing saved or
				// shown.
				if(list==null)
				{
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			int itemCount = list.itemCount;
			if(itemCount>0)
			{
				dataBaseAdapter.addMessage(list.data);
				// A single new message shows its own text and id. Several messages show only a
				// count, with message id 0.
				if(itemCount==1)
				{
					thinker.android.entity.Message message = list.data.get(0);
					String content=message.getMessage();
					// Text longer than 140 characters is cut to its first 139. For example, a
					// 200-character message shows characters 0 to 138.
					if(content.length()>140)
					{
						content=content.substring(0, 139);
					}
					PushNotification(message.getId(), content);
				}
				else{
					// Builds a short count text from itemCount, so five new messages give one
					// notification naming 5.
					String value="你有"+itemCount+"条新消息";
					PushNotification(0, value);
				}
			}
		}
	}

}
