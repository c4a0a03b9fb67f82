/*
 * A Runnable that sends a device access log through DeviceBI.log and saves the id of the returned
 * record with PeldaroPreferences.setId. Any exception from the log call ends run quietly and
 * leaves the stored id unchanged.
 */
package peldaro.html5.android.pushnotification;

import android.content.Context;

import peldaro.html5.android.business.DeviceBI;
import thinker.android.entity.DeviceAccessLog;
import peldaro.html5.android.preference.PeldaroPreferences;

public class CheckRecord implements Runnable {
    private Context context;
    private PeldaroPreferences preferences;
    private DeviceAccessLog deviceAccessLog;

    /**
     * 上报设备访问记录，并保存返回的记录id
     *
     * @param context
     * @param deviceAccessLog
     */
    public CheckRecord(Context context, DeviceAccessLog deviceAccessLog) {
        this.context = context;
        this.deviceAccessLog = deviceAccessLog;
    }

    @Override
    public void run() {
        preferences = PeldaroPreferences.getInstance(context);
        try {
            deviceAccessLog = new DeviceBI().log(deviceAccessLog);
        } catch (Exception e) {
            return;
        }
        // A null result also leaves the stored id unchanged.
        if (deviceAccessLog != null) {
            Integer id = deviceAccessLog.getId();
            // getId returns an Integer; a null id throws NullPointerException when it is unboxed
            // for setId(int).
            preferences.setId(id);
        }

    }
}
