/*
 * Reopens the main activity on the matching broadcast, but only while the global main activity
 * reference is null.
 */
package peldaro.html5.android.versionmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import peldaro.html5.android.GlobalData;
import peldaro.html5.android.MainActivity;

public class BroadcastNoti extends BroadcastReceiver {
	String ACTION = "action.IS_BROADCAST_NOTIFICATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			if (GlobalData.mainActivity == null) {
				Intent intent1 = new Intent(context, MainActivity.class);
				// Starting an activity from a receiver's context requires the new-task flag.
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
		}
	}
}
