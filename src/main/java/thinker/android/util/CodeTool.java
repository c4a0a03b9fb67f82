/*
 * Wraps URLEncoder so callers need not catch its checked exception. If UTF-8 were unsupported, the
 * text would come back unencoded.
 */
package thinker.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodeTool {

	/**
	 * URL-encodes the text as UTF-8.
	 */
	public static String urlEncoder(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
