/*
 * Polls a server for messages and posts notifications for them. onStartCommand parses the numeric
 * app id from resources, opens the local DataBaseAdapter, marks the service as started in
 * preferences and starts a Timer. Each timer tick creates a HandlerThread whose MessageHandler
 * reads the highest stored id and starts a DownLoadPush thread. DownLoadPush fetches messages from
 * CommunicationBI with that id and the app id, saves them, and calls PushNotification.
 * PushNotification stores the id, posts a notification whose tap broadcasts
 * IS_NOTIFICATION_BROADCAST, and also sends an "android.broadcast" intent that carries the id.
 */
package peldaro.html5.android.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import peldaro.html5.android.GlobalData;
import peldaro.html5.android.R;
import peldaro.html5.android.SqliteDataBase.DataBaseAdapter;
import peldaro.html5.android.business.CommunicationBI;
import peldaro.html5.android.entry.Communication;
import peldaro.html5.android.entry.SearchList;
import peldaro.html5.android.preference.PeldaroPreferences;

public class PushService extends Service {

    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private Intent notificationIntent = null;
    private PendingIntent pendingIntent = null;
    DataBaseAdapter dataBaseAdapter;
    /**
     * One Timer per service instance; each onStartCommand call schedules another repeating task on
     * it, and onDestroy cancels all of them.
     */
    private Timer timer = new Timer();
    Handler handler;
    String appID;
    int appId;
    int maxId;
    PeldaroPreferences servicePreferences;
    private HandlerThread handlerThread;
    private MessageHandler mTaskHandler;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler = new Handler();
        servicePreferences = PeldaroPreferences.getInstance(getBaseContext());
        servicePreferences.setServiceIsStart(true);
        appID = getResources().getString(R.string.appid);
        // parseInt throws NumberFormatException if the appid resource is not a decimal integer,
        // and the timer is then never started.
        appId = Integer.parseInt(appID);
        dataBaseAdapter = new DataBaseAdapter(getBaseContext());
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();

        startMessageTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops future ticks; a tick already running still finishes.
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every call reuses the service's one Notification object and posts it with id 0, so a new
     * notification replaces the one already shown.
     */
    public void PushNotification(int messageid, String message) {
        notificationIntent = new Intent();
        // The id is saved before posting so NotiBroadcast can read it on tap; a later push
        // overwrites it, so a tap reports the latest id, or 0 for a batch.
        servicePreferences.setMessageId(messageid);
        notificationIntent
                .setAction("android.intent.action.IS_NOTIFICATION_BROADCAST");
        pendingIntent = PendingIntent.getBroadcast(this, 0,
                notificationIntent, 0);
        notification.icon = R.drawable.logo;
        notification.tickerText = getResources().getString(
                R.string.app_name);
        notification.defaults = Notification.DEFAULT_SOUND;
        // Auto-cancel removes the notification when it is tapped; |= keeps any flags already set
        // on the shared object.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, notification.tickerText);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
        notification.contentIntent = pendingIntent;

        notificationManager.notify(0, notification);
        Intent intent = new Intent();
        // This second broadcast is sent on every push, whether or not the user taps.
        intent.setAction("android.broadcast");
        intent.putExtra("messageId", messageid);
        sendBroadcast(intent);
    }

    public void startMessageTimer() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Each tick starts a new HandlerThread. quitSafely still delivers the message
                // already due, so the thread handles that one message and then exits.
                handlerThread = new HandlerThread("handler_thread");
                handlerThread.start();
                mTaskHandler = new MessageHandler(handlerThread.getLooper());
                Message msg = mTaskHandler.obtainMessage(GlobalData.START_SERVICE);
                msg.sendToTarget();
                handlerThread.quitSafely();
            }
        };
        // first check after 30 s, then every 5 min
        timer.schedule(task, 30000, 300000);
    }

    /**
     * Runs on the tick's HandlerThread and handles only START_SERVICE; any other what value is
     * ignored.
     */
    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalData.START_SERVICE:
                    // The database is read on the handler thread, and the network call runs on a
                    // separate thread started below.
                    maxId = dataBaseAdapter.getMaxId();
                    DownLoadPush downLoadPush = new DownLoadPush(maxId, appId,
                            notificationManager, notification,
                            dataBaseAdapter);
                    Thread thread = new Thread(downLoadPush);
                    thread.start();
                    break;
            }
        }
    }

    /**
     * An inner class, so run can call the service's getSystemService and PushNotification.
     */
    class DownLoadPush implements Runnable {
        private int maxId;
        private NotificationManager notificationManager = null;
        private Notification notification = null;
        private DataBaseAdapter dataBaseAdapter;
        private int appId;

        public DownLoadPush(int maxId, int appid,
                            NotificationManager notificationManager,
                            Notification notification, DataBaseAdapter dataBaseAdapter) {
            this.appId = appid;
            this.maxId = maxId;
            this.notificationManager = notificationManager;
            this.notification = notification;
            this.dataBaseAdapter = dataBaseAdapter;
        }

        @Override
        public void run() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            SearchList<Communication> list;
            CommunicationBI communicationBI = new CommunicationBI();
            try {
                // A null list or any exception ends this poll with at most a stack trace; the next
                // timer tick tries again.
                list = communicationBI.get(maxId, appId);

                if (list == null) {
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            int itemCount = list.itemCount;

            // Messages are saved only when itemCount is positive, so an empty result posts
            // nothing.
            if (itemCount > 0) {
                dataBaseAdapter.addMessage(list.data);
                String message;
                if (itemCount == 1) {
                    Communication c = list.data.get(0);
                    message = c.getMessage();
                    // Text over 140 characters is cut to its first 139; for example, a
                    // 200-character message shows characters 0 to 138.
                    if (message.length() > 140) {
                        message = message.substring(0, 139);
                    }
                    PushNotification(c.getId(), message);
                } else {
                    message = "你有" + itemCount + "条新消息";
                    PushNotification(0, message);
                }
            }
        }
    }

}
