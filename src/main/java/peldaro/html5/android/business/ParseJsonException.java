package peldaro.html5.android.business;

/**
 * Checked exception that ParseJsonString throws when the reply text is null or blank.
 */
public class ParseJsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseJsonException(String message) {
		super(message);
	}
}
