/*
 * Sends device access logs and bulk JSON uploads to the server. Both methods catch every failure
 * and return null or false instead of throwing.
 */
package peldaro.html5.android.business;

import thinker.android.util.CodeTool;

import thinker.android.entity.DeviceAccessLog;

public class DeviceBI extends BaseBI {
	public DeviceBI() {
		super();
	}
	/**
	 * Posts every field of obj and replaces its id with the integer the server returns; the same
	 * instance is changed and returned, or null on any failure.
	 */
	public DeviceAccessLog log(DeviceAccessLog obj) {
		try {
			this.strURL = "device!log.action";
			postData.clear();
			postData.put("id", obj.getId());
			postData.put("appid", obj.getAppid());
			postData.put("apptitle", obj.getApptitle());
			postData.put("type", obj.getType());
			postData.put("deviceid", obj.getDeviceid());
			postData.put("deviceband", obj.getDeviceband());
			postData.put("devicemodel", obj.getDevicemodel());
			postData.put("screenwidth", obj.getScreenwidth());
			postData.put("screenheight", obj.getScreenheight());
			postData.put("os", obj.getOs());
			postData.put("osversion", obj.getOsversion());
			postData.put("network", obj.getNetwork());
			postData.put("accesslatitude", obj.getAccesslatitude());
			postData.put("accesslongitude", obj.getAccesslongitude());
			postData.put("starttime", obj.getStarttime());
			postData.put("endtime", obj.getEndtime());
			postData.put("logtime", obj.getLogtime());
			obj.setId(this.getInteger());
		} catch(Exception ex) {
			ex.printStackTrace();
			obj = null;
		}
		return obj;
	}
	public Boolean upload(String deviceid, String jsondata) {
		Boolean b = false;
		try {
			this.strURL = "device!upload.action";
			postData.clear();
			postData.put("deviceid", deviceid);
			// The JSON text is URL-encoded before posting; the result is the server's boolean,
			// false on any failure.
			postData.put("jsondata", CodeTool.urlEncoder(jsondata));
			b = this.getBoolean();
		} catch(Exception ex) {
			ex.printStackTrace();
			b = false;
		}
		return b;
	}
}
