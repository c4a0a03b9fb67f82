package peldaro.html5.android.business;

/**
 * Checked exception for a reply whose status marks failure; its message is the reply's data text.
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;
	public ServerException(String message) {
		super(message);
	}
}
