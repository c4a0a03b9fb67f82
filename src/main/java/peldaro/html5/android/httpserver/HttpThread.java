/*
 * Serves one connection per thread. It reads the request line, drops the headers, maps the path
 * under a web root chosen by version, writes a complete response with Connection: close, and then
 * closes the socket. The root depends on the installed versionCode, so files unpacked under
 * another version's folder are not served.
 */
package peldaro.html5.android.httpserver;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;

import peldaro.html5.android.preference.FileHelper;

/**
 * Answers one request on the socket with the file of files/www/&lt;versionCode&gt;/ that its path
 * names, or 404.
 */
public class HttpThread extends Thread {

	private Context ctx;
	private Socket socket;

	public HttpThread(Context ctx, Socket socket, String name) {
		this.ctx = ctx;
		this.socket = socket;
		this.setName(name);
	}

	@Override
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String requestLine = reader.readLine();
			String line;
			// Reading stops at the blank line that ends the headers, and any request body is left
			// unread.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				// 略过请求头
			}
			OutputStream os = socket.getOutputStream();
			File file = null;
			// A request line such as "GET /android.html?x=1 HTTP/1.1" splits into three parts. Its
			// second part, "/android.html?x=1", loses the query and becomes "/android.html".
			if (requestLine != null && requestLine.split(" ").length > 1) {
				String path = requestLine.split(" ")[1];
				int query = path.indexOf('?');
				if (query >= 0) {
					path = path.substring(0, query);
				}
				// The path is percent-decoded before it is joined to the root, so "/a%20b.js"
				// names the file "a b.js".
				file = new File(getRoot(), URLDecoder.decode(path, "UTF-8"));
			}
			// Directories and missing files both go to the 404 branch. Content-Length is taken
			// from the file's size, so the copy below has to send exactly that many bytes.
			if (file != null && file.isFile()) {
				os.write(("HTTP/1.1 200 OK\r\nContent-Type: " + getContentType(file.getName())
						+ "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				InputStream is = new FileInputStream(file);
				FileHelper.copy(is, os);
				is.close();
			} else {
				byte[] body = "404 Not Found".getBytes("UTF-8");
				os.write(("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				os.write(body);
			}
			os.flush();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File getRoot() throws PackageManager.NameNotFoundException {
		int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		return new File(ctx.getFilesDir(), "www" + File.separator + versionCode);
	}

	/**
	 * Picks the type by suffix, ignoring case. "V.MP4" gives video/mp4, and any unknown suffix
	 * gives application/octet-stream.
	 */
	private static String getContentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html; charset=utf-8";
		if (lower.endsWith(".js")) return "application/javascript";
		if (lower.endsWith(".css")) return "text/css";
		if (lower.endsWith(".json")) return "application/json";
		if (lower.endsWith(".png")) return "image/png";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		if (lower.endsWith(".gif")) return "image/gif";
		if (lower.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}
}
