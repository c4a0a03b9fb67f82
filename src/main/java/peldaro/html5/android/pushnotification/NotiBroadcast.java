/*
 * Handles the broadcast sent when a PushService notification is tapped. It reads and clears the
 * message id that PushService stored. Only when GlobalData.mainActivity is null does it start
 * MainActivity in a new task, passing that id and the "IntoNineGird" flag.
 */
package peldaro.html5.android.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import peldaro.html5.android.GlobalData;
import peldaro.html5.android.MainActivity;
import peldaro.html5.android.preference.PeldaroPreferences;

public class NotiBroadcast extends BroadcastReceiver {

    String action = "android.intent.action.IS_NOTIFICATION_BROADCAST";
    PeldaroPreferences notiBroadcastPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction is called before the comparison, so an intent without an action throws
        // NullPointerException here.
        if (intent.getAction().equals(action)) {

            notiBroadcastPreferences = PeldaroPreferences.getInstance(context);
            int messageId = notiBroadcastPreferences.getMessageId();
            // The id is cleared before deciding whether to launch, so a second tap reads -1 either
            // way.
            notiBroadcastPreferences.cleanMessageId();
            if (GlobalData.mainActivity == null) {
                Intent intent2 = new Intent(context, MainActivity.class);
                intent2.putExtra("IntoNineGird", true);
                intent2.putExtra("messageId", messageId);
                // A receiver's context is not an activity, so startActivity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        }
    }

}
