/*
 * Tests HttpClient.getString against an in-process HttpServer on loopback. The call must POST the
 * fields form-encoded with the headers given, return the response body, and throw
 * HttpClientException on an error status or when no server listens. The handler stores method,
 * headers and body in fields so the test can check them after the call returns; status sets the
 * reply code.
 */
package thinker.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

public class HttpClientTest {
	private HttpServer server;
	private String url;
	private int status = 200;
	private String method;
	private Headers headers;
	private String body;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			headers = ex.getRequestHeaders();
			// The request body is read in full before the reply is sent.
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = "{\"status\":1,\"data\":\"动感\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/v3.3/eapp!get.action";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Sets the form content type and a platformid header, as callers of HttpClient do, before
	 * getString.
	 */
	private String post(HashMap<String, Object> fields) throws HttpClientException {
		HashMap<String, String> httpHeaders = new HashMap<String, String>();
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		httpHeaders.put("platformid", "2002");
		HttpClient http = new HttpClient();
		http.setHttpHeaders(httpHeaders);
		return http.getString(url, fields);
	}

	@Test
	public void postsTheFieldsFormEncodedWithTheHeadersAndReturnsTheBody() throws Exception {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		// The value holds a space, an ampersand and an equals sign, so it only comes back as one
		// field if it was encoded.
		fields.put("apptitle", "动感 城市&id=1");
		fields.put("appid", 7);
		assertEquals("{\"status\":1,\"data\":\"动感\"}", post(fields));
		assertEquals("POST", method);
		assertEquals("application/x-www-form-urlencoded", headers.getFirst("Content-Type"));
		assertEquals("2002", headers.getFirst("platformid"));
		// TreeMap sorts keys so the string compared below does not depend on field order.
		Map<String, String> sent = new TreeMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=");
			sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("{appid=7, apptitle=动感 城市&id=1}", sent.toString());
	}

	@Test
	public void anErrorStatusOrNoServerThrowsHttpClientException() {
		status = 500;
		assertThrows(HttpClientException.class, () -> post(new HashMap<String, Object>()));
		// With the server stopped the connection fails, which must also surface as
		// HttpClientException.
		server.stop(0);
		assertThrows(HttpClientException.class, () -> post(new HashMap<String, Object>()));
	}
}
