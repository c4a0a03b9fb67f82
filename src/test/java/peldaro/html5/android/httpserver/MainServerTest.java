/*
 * Starts MainServer as a service and waits until it publishes its socket in
 * GlobalData.httpSocketServer. The server serves files from www/1 under the files folder by
 * request path on port 12081 and answers 404 for a missing file. When that port is taken it
 * listens ten higher, on 12091, and records the port in GlobalData.httpPort.
 */
package peldaro.html5.android.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldaro.html5.android.GlobalData;
import peldaro.html5.android.Host;

@RunWith(RobolectricTestRunner.class)
public class MainServerTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	private static void startServer() throws Exception {
		// The intent carries the service's action; startCommand runs onStartCommand with flags 0
		// and start id 1.
		Robolectric.buildService(MainServer.class, new Intent("peldaro.com.httpserver.MainServer")).create()
				.startCommand(0, 1);
		Host.waitFor(() -> GlobalData.httpSocketServer);
	}

	@Test
	public void servesFilesOfTheVersionFolderByPathElse404() throws Exception {
		File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "www/1/android.html");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), "<p>动感城市</p>".getBytes("UTF-8"));
		startServer();

		assertEquals("200 text/html; charset=utf-8\n<p>动感城市</p>", Host.fetch("http://localhost:12081/android.html"));
		assertTrue(Host.fetch("http://localhost:12081/none.html").startsWith("404 "));
	}

	@Test
	public void takenPortMovesServerTenUp() throws Exception {
		// Keeping 12081 bound in try-with-resources forces the fallback and frees the port
		// afterwards.
		try (ServerSocket taken = new ServerSocket(12081)) {
			startServer();

			assertEquals(12091, GlobalData.httpPort);
			assertEquals(12091, GlobalData.httpSocketServer.getLocalPort());
		}
	}
}
