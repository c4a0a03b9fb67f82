/*
 * A checked exception that carries only a message. HttpClient uses it for every request failure.
 */
package thinker.android.util;

public class HttpClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpClientException(String message) {
		super(message);
	}
}
