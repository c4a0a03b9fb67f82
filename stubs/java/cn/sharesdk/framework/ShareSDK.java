// Stand-in for ShareSDK: nothing to set up, since OnekeyShare hands the text on by intent.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * The body is empty here, while ShareSDK's initSDK sets the SDK up for the app.
	 */
	public static void initSDK(Context context) {
	}
}
