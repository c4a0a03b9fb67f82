/*
 * Holds both ParseJsonString classes to the same answer rules by calling their six typed parse
 * methods through two matching arrays. Both arrays list the same target types in the same order.
 * Blank input fails, and so does a status of "error" in either case or 0, with the data text as
 * the message. The two classes differ only in the exception type they throw.
 */
package peldaro.html5.android.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The answer rules of both ParseJsonString classes: this package's and thinker's. */
public class ParseJsonStringTest {

	private interface Parse {
		Object of(String text) throws Exception;
	}

	private final ParseJsonString p = new ParseJsonString();
	private final thinker.android.webservice.ParseJsonString t = new thinker.android.webservice.ParseJsonString();
	/**
	 * Method references let one loop index pick the same target in both arrays: 0 object, 1 array,
	 * 2 string, 3 boolean, 4 integer, 5 double.
	 */
	private final Parse[] peldaro = { p::ParseApiJSONStringToJSONObject, p::ParseApiJSONStringToJSONArray,
			p::ParseApiJSONStringToString, p::ParseApiJSONStringToBoolean, p::ParseApiJSONStringToInteger,
			p::ParseApiJSONStringToDouble };
	private final Parse[] thinker = { t::ParseApiJSONStringToJSONObject, t::ParseApiJSONStringToJSONArray,
			t::ParseApiJSONStringToString, t::ParseApiJSONStringToBoolean, t::ParseApiJSONStringToInteger,
			t::ParseApiJSONStringToDouble };

	/**
	 * Turns either outcome into text that can be compared. A throw gives the exception's simple
	 * class name and message. A return gives the value behind a prefix, so a missing throw fails
	 * the assert with the value shown.
	 */
	private static String failure(Parse parse, String text) {
		try {
			return "no failure: " + parse.of(text);
		} catch (Exception e) {
			return e.getClass().getSimpleName() + ": " + e.getMessage();
		}
	}

	@Test
	public void emptyTextAndErrorStatusesThrowWithTheMessage() {
		for (int i = 0; i < 6; i++) {
			for (String text : new String[] { null, " " }) {
				assertEquals("ParseJsonException: 输入的JSON字符串为空！", failure(peldaro[i], text));
				assertEquals("Exception: 输入的JSON字符串为空！", failure(thinker[i], text));
			}
			for (String status : new String[] { "\"error\"", "\"ERROR\"", "0" }) {
				String text = "{\"status\":" + status + ",\"data\":\"app 9 does not exist\"}";
				assertEquals("ServerException: app 9 does not exist", failure(peldaro[i], text));
				assertEquals("Exception: app 9 does not exist", failure(thinker[i], text));
			}
		}
	}

	@Test
	public void statusOneGivesTheDataAsEachType() throws Exception {
		String[] data = { "{\"id\":3}", "[1,2]", "\"动感\"", "true", "7", "2.5" };
		String[] expected = { "{\"id\":3}", "[1,2]", "动感", "true", "7", "2.5" };
		for (int i = 0; i < 6; i++) {
			String text = "{\"status\":1,\"data\":" + data[i] + "}";
			// String.valueOf gives one form for every type: the object and array compare by their
			// JSON text, and the string by its unquoted value.
			assertEquals(expected[i], String.valueOf(peldaro[i].of(text)));
			assertEquals(expected[i], String.valueOf(thinker[i].of(text)));
		}
	}
}
