/*
 * Checks that CodeTool.urlEncoder turns Chinese text with spaces into URL-encoding characters
 * only, and that decoding it as UTF-8 gives back the original.
 */
package thinker.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;

import org.junit.Test;

public class CodeToolTest {

	@Test
	public void chineseTextWithSpacesEncodesToPlainAsciiAndDecodesBack() throws Exception {
		String text = "你有 2 条新消息 动感城市";
		String encoded = CodeTool.urlEncoder(text);
		// The pattern admits letters, digits, percent escapes, plus for space and the marks URL
		// encoding leaves alone.
		assertTrue(encoded, encoded.matches("[A-Za-z0-9%+.*_-]+"));
		assertEquals(text, URLDecoder.decode(encoded, "UTF-8"));
	}
}
