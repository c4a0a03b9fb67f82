/*
 * Reports device usage to the server. log() posts every field of a DeviceAccessLog and stores the
 * id the server returns, and upload() posts a device id with a URL-encoded JSON payload. Both
 * methods catch every failure and turn it into a null or false return, so callers never see an
 * exception.
 */
package thinker.android.webservice;

import thinker.android.entity.DeviceAccessLog;
import thinker.android.util.CodeTool;

public class DeviceLogService extends BaseService 
{
	/**
	 * Returns the same object with its id replaced by the server's integer. It returns null if the
	 * request, the parsing or a server-side error fails.
	 */
	public DeviceAccessLog log(DeviceAccessLog log) 
	{
		try {
			strURL = "device!log.action";
			postData.clear();
			postData.put("id", log.getId());
			postData.put("appid", log.getAppid());
			postData.put("apptitle", log.getApptitle());
			postData.put("type", log.getType());
			postData.put("deviceid", log.getDeviceid());
			postData.put("deviceband", log.getDeviceband());
			postData.put("devicemodel", log.getDevicemodel());
			postData.put("screenwidth", log.getScreenwidth());
			postData.put("screenheight", log.getScreenheight());
			postData.put("os", log.getOs());
			postData.put("osversion", log.getOsversion());
			postData.put("network", log.getNetwork());
			postData.put("accesslatitude", log.getAccesslatitude());
			postData.put("accesslongitude", log.getAccesslongitude());
			postData.put("starttime", log.getStarttime());
			postData.put("endtime", log.getEndtime());
			postData.put("logtime", log.getLogtime());

			// The id is overwritten only after getInteger succeeds. A failure jumps to the catch
			// block before the log object is changed.
			log.setId(getInteger());
		} catch (Exception e) {
			e.printStackTrace();
			// A null return is the only failure signal a caller gets. The stack trace goes only to
			// standard error.
			log = null;
		}
		
		return log;
	}

	/**
	 * Returns true only when the server's "data" value is a boolean true. Any exception gives
	 * false.
	 */
	public Boolean upload(String deviceid, String jsondata) 
	{
		Boolean b = false;
		try {
			strURL = "device!upload.action";
			postData.clear();
			postData.put("deviceid", deviceid);
			// The JSON text is URL-encoded before it is placed among the form fields.
			postData.put("jsondata", CodeTool.urlEncoder(jsondata));

			b = getBoolean();
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		
		return b;
	}

}
