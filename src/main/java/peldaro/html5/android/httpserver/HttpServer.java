/*
 * Runs an HTTP listener on its own thread. It binds a server socket to the port held in
 * GlobalData, publishes the socket there, and hands every accepted connection to a new HttpThread.
 * The bind is tried twice, the second time ten ports higher. The accept loop repeats while the
 * shared RUN flag stays true.
 */
package peldaro.html5.android.httpserver;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import peldaro.html5.android.GlobalData;

/**
 * 
 * <pre>
 * http服务器
 * 
 * </pre>
 * 
 *
 */
public class HttpServer extends Thread {

    /**
     * The flag is read once per pass of the accept loop. Setting it false takes effect only after
     * the current blocking accept returns.
     */
    public static volatile boolean RUN = true ;
	
	public Context ctx;
    public HttpServer(Context ctx, String name) {
		this.ctx = ctx;
		this.setName(name);
	}

	@Override
	public void run() {
		super.run();
		ServerSocket server = connect(GlobalData.httpPort);
		// A failed bind raises the shared port itself, so 8080 becomes 8090 and other readers of
		// GlobalData.httpPort see the port actually tried. If that second bind also fails, the
		// thread ends without serving.
		if (server == null) {
			GlobalData.httpPort += 10;
			server = connect(GlobalData.httpPort);
		}
		
		if (server != null) {
			GlobalData.httpSocketServer = server;
			Socket socket = null;
			while (RUN) {
				try {
					socket = server.accept();
					GlobalData.socket = socket ;
					Thread httpthread = new HttpThread(ctx, socket, "httpthread");
					// 开启了线程，也就是启动这个线程的run()方法
					httpthread.start();
				} catch (InterruptedIOException eiox) {
					eiox.printStackTrace();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			try {
				if (socket != null) {
					socket.close();
				}
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Returns a bound socket or null. Reuse-address must be set before bind to take effect, and a
	 * timeout of 0 makes accept wait with no limit. A socket that fails to bind is closed before
	 * null is returned.
	 */
	protected ServerSocket connect(int port) {
		ServerSocket server = null;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.setSoTimeout(0);
			server.bind(new InetSocketAddress(port));
			return server;
		} catch (IOException e) {
			System.err.println("Exception in Server.java:socket");
			e.printStackTrace();
			if (server != null) {
				try {
					server.close();
				} catch (Exception ex) {
					System.err
							.println("Exception in Server.java:cannot close socket");
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
