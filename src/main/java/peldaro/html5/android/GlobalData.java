/*
 * Holds process-wide static state shared by the activities: the local HTTP server socket and port,
 * references to live activities that others check or finish, the first-start flag and the
 * notification message id.
 */
package peldaro.html5.android;

import android.app.Activity;

import java.net.ServerSocket;
import java.net.Socket;

public class GlobalData extends thinker.android.GlobalData
{

	public static ServerSocket httpSocketServer = null;

	public static int httpPort = 12081;

	public static Activity mainActivity = null;

	public static Socket socket = null;

	public static Activity appActivity = null;

	public static Activity androidGifActivity = null;

	public static Activity animationGuideActivity = null; 
	
	public static String[] CITYNAME_DATA = new String[] {};
	
	public static boolean firstStart = false;

	

	public static final int ERROR = 1000;

	public static final int START_SERVICE = 1001;

	public static final int GEOCODER_RESULT = 3000;

	public static int messageId;

}
