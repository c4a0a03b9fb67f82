/*
 * A plain mutable holder. Every field is a boxed type or a String with a matching getter and
 * setter, so every field starts as null. Nothing is validated or converted on the way in or out.
 */
package thinker.android.entity;

/**
 * One device access log: the device's facts and one session's times and place.
 */
public class DeviceAccessLog {

	/**
	 * No constructor fills the fields, so a log is built empty and set field by field. Unboxing
	 * screenwidth, screenheight or a coordinate before it has been set throws a
	 * NullPointerException.
	 */
	private Integer id;
	/**
	 * appid and apptitle have the same names and types as AppInfo's two fields, but nothing in
	 * this class ties the two classes together.
	 */
	private Integer appid;
	private String apptitle;
	private Integer type;
	private String deviceid;
	private String deviceband;
	private String devicemodel;
	private Integer screenwidth;
	private Integer screenheight;
	private String os;
	private String osversion;
	private String network;
	/**
	 * Latitude and longitude are separate Double values with no range check, so either one can be
	 * set without the other.
	 */
	private Double accesslatitude;
	private Double accesslongitude;
	/**
	 * The three times are plain strings, kept exactly as given with no parsing, so their format is
	 * whatever the caller supplies.
	 */
	private String starttime;
	private String endtime;
	private String logtime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAppid() {
		return appid;
	}

	public void setAppid(Integer appid) {
		this.appid = appid;
	}

	public String getApptitle() {
		return apptitle;
	}

	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceband() {
		return deviceband;
	}

	public void setDeviceband(String deviceband) {
		this.deviceband = deviceband;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
	}

	public Integer getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(Integer screenwidth) {
		this.screenwidth = screenwidth;
	}

	public Integer getScreenheight() {
		return screenheight;
	}

	public void setScreenheight(Integer screenheight) {
		this.screenheight = screenheight;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public Double getAccesslatitude() {
		return accesslatitude;
	}

	public void setAccesslatitude(Double accesslatitude) {
		this.accesslatitude = accesslatitude;
	}

	public Double getAccesslongitude() {
		return accesslongitude;
	}

	public void setAccesslongitude(Double accesslongitude) {
		this.accesslongitude = accesslongitude;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
}
