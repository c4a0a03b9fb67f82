/*
 * Runs the same comparison of server version against installed version as a Runnable, so it can
 * run on a worker thread. Its MessageHandler gets no explicit looper, so it binds to the looper of
 * the thread that constructs this object. The update or no-update message is delivered back to
 * that thread to show the dialogs.
 */
package peldaro.html5.android.versionmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;

import peldaro.html5.android.business.ServerVersionBI;
import peldaro.html5.android.entry.ServerVersion;

/**
 * 获取服务器版本信息
 */
public class GetServerVersionRunnable implements Runnable {

    private Context context = null;
    private MessageHandler handler;
    private static final int UPDATE_VERSION = 1000;
    private static final int NO_UPDATE_VERSION = 1001;

    public GetServerVersionRunnable(Context context,int isFirst) {
        this.context = context;
        // Must be constructed on a thread that has a Looper, otherwise creating the Handler
        // throws.
        handler = new MessageHandler(context,isFirst);
    }

    @Override
    public void run() {
        //get newest version from server
        ServerVersionBI serverVersionBI = new ServerVersionBI();

        ServerVersion svVersion = serverVersionBI.getVersion();

        // An error code below 1 reports no update without comparing versions.
        if (svVersion.getErrorCode() < 1) {
            handler.sendEmptyMessage(NO_UPDATE_VERSION);
            return;
        }
        int localVersion = 0;
        try {
            localVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionCode;

            int serverVersion = svVersion.getVersion();
            // Only a strictly lower local versionCode means update; for example, local 6 against
            // server 6 reports no update.
            if (localVersion < serverVersion) {
                // 发送更新版本消息msgUpdate
                Message msg = handler.obtainMessage(UPDATE_VERSION, svVersion);
                msg.sendToTarget();
            } else {
                // 发送未更新版本消息msgNoUpdate
                handler.sendEmptyMessage(NO_UPDATE_VERSION);
            }

        } catch (PackageManager.NameNotFoundException e) {
            handler.sendEmptyMessage(NO_UPDATE_VERSION);

        }
    }

}
