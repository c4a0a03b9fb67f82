/*
 * Sends a device access log to the remote log service on whatever thread runs it, then saves the
 * id of the returned log in the app preferences; any exception from the call ends the run without
 * saving.
 */
package thinker.android.devicelog;

import android.content.Context;

import thinker.android.AppPreferences;
import thinker.android.entity.DeviceAccessLog;
import thinker.android.webservice.DeviceLogService;

public class CheckRecord implements Runnable {

	private Context context;
	private DeviceAccessLog deviceAccessLog;
	private AppPreferences preferences;

	public CheckRecord(Context context, DeviceAccessLog deviceAccessLog) {
		this.context = context;
		this.deviceAccessLog = deviceAccessLog;
	}

	@Override
	public void run() {
		preferences = AppPreferences.getInstance(context);
		try {
			DeviceLogService deviceLogService = new DeviceLogService();
			deviceAccessLog = deviceLogService.log(deviceAccessLog);
		} catch (Exception e) {
			return;
		}
		// A null reply leaves the stored id unchanged.
		if (deviceAccessLog != null) {
			Integer id = deviceAccessLog.getId();
			preferences.setId(id);
		}
	}
}
