package peldaro.html5.android.business;

/**
 * Checked exception that carries only a message, declared by the business clients' fetch methods.
 */
public class EntryException extends Exception {
	private static final long serialVersionUID = 1L;
	public EntryException(String message) {
		super(message);
	}
}
