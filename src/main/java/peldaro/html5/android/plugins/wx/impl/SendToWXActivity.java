/*
 * Sends one text message through the WeChat SDK, taking the text from the launching intent's
 * "message" extra. onCreate registers the app ID and checks that WeChat is installed. If it is
 * not, a long toast is shown; otherwise the text is wrapped in a WXTextObject, a WXMediaMessage
 * and a SendMessageToWX.Req and sent. Both branches call finish, so the activity closes as soon as
 * onCreate ends.
 */
package peldaro.html5.android.plugins.wx.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class SendToWXActivity extends Activity {

	private IWXAPI api;
	public static final String APP_ID = "YOUR_WX_APP_ID";
	String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(SendToWXActivity.this,
					"请先安装微信，安装后才能分享到微信", Toast.LENGTH_LONG).show();
			finish();
		}else {
			message=this.getIntent().getStringExtra("message");
			WXTextObject textObj = new WXTextObject();
			textObj.text = message;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.title = "Will be ignored";
			msg.description = message;


			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds is the transaction tag, so requests sent in
			// different milliseconds carry different tags.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			api.sendReq(req);
			// Nothing is kept after the request reaches the SDK, so the activity closes right
			// away.
			finish();
		}
	}
}
