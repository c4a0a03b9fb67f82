/*
 * Asks the server for the latest app version and returns a ServerVersion, never throwing. Error
 * code 1 means all four fields were read; 0 means the request or parsing failed and the fields are
 * left unset.
 */
package peldaro.html5.android.business;

import org.json.JSONObject;

import peldaro.html5.android.entry.ServerVersion;

public class ServerVersionBI extends BaseBI {
	public ServerVersionBI() {
		super();
	}
	public ServerVersion getVersion() {
		ServerVersion svVersion = new ServerVersion();
		try {
			JSONObject jsonObj;
			this.strURL = "appversion!find.action";
			this.postData.clear();
			jsonObj = getJSONObject();
			// All four keys are required; one missing sends the whole call to the error path with
			// code 0.
			int iVersion = jsonObj.getInt("versioncode");
			String strVersionName = jsonObj.getString("versionname");
			String strContent = jsonObj.getString("content");
			String strNewAPKUrl = jsonObj.getString("downloadurl");
			svVersion.setErrorCode(1);
			svVersion.setVersion(iVersion);
			svVersion.setVersionName(strVersionName);
			svVersion.setContent(strContent);
			svVersion.setNewAPKUrl(strNewAPKUrl);
		}
		catch(Exception e) {
			svVersion.setErrorCode(0);
		}
		return svVersion;
	}
}
