/*
 * Builds a URL-encoded form body from a map, posts it, and reads the whole reply into a UTF-8
 * string. Every failure surfaces as an HttpClientException, and the finally block disconnects any
 * connection it opened.
 */
package thinker.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form data with the given headers and returns the answer's body as text.
 */
public class HttpClient {

	/**
	 * Starts empty, so requests carry no extra headers until setHttpHeaders replaces the map. The
	 * map passed in is stored as it is, so later changes to it reach later requests.
	 */
	private HashMap<String, String> httpHeaders = new HashMap<String, String>();

	public void setHttpHeaders(HashMap<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	public String getString(String url, HashMap<String, Object> postData) throws HttpClientException {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : postData.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				Object value = entry.getValue();
				// Keys and values are encoded separately, and a null value is sent as an empty
				// string. For example, a=null and b="1 2" become "a=&b=1+2", in the map's
				// iteration order.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			// A non-200 code is thrown with the code and the URL, and the catch below rethrows it
			// unchanged instead of wrapping it again.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpClientException("HTTP " + code + ": " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (HttpClientException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpClientException(e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
