/*
 * Carries the server's answer about the newest app version: an error code, a version number and
 * name, change notes and a download address.
 */
package peldaro.html5.android.entry;

public class ServerVersion {

	/**
	 * Until a setter runs, an instance reports error code 1, version 0 and empty strings, never
	 * null.
	 */
	private int ErrorCode = 1;
	private int Version = 0;// {应用版本}
	private String VersionName = "";// {版本名}
	private String Content = ""; // {版本更新描述}
	private String NewAPKUrl = ""; // {新版本网址}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public String getNewAPKUrl() {
		return NewAPKUrl;
	}

	public void setNewAPKUrl(String newAPKUrl) {
		NewAPKUrl = newAPKUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
}
