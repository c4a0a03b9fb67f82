/*
 * Checks the whole launch chain. Host.launch returns the screens in the order they opened, and the
 * web screen loads the page at port 12081. That page, fetched over HTTP, must equal a status line
 * followed by the android.html file under the app's www/1 folder. Host.reset runs before and after
 * each test, so no state carries over.
 */
package peldaro.html5.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	@Test
	public void launchOpensTheGuideThenTheWebScreenOnThePageItServes() throws Exception {
		List<Activity> screens = Host.launch();

		assertEquals(MainActivity.class, screens.get(0).getClass());
		assertEquals(AnimationGuideActivity.class, screens.get(1).getClass());
		assertEquals(AppActivity.class, screens.get(2).getClass());
		assertEquals(AndroidGifActivity.class, screens.get(3).getClass());
		String url = Host.loadedUrl(screens.get(2));
		assertEquals("http://localhost:12081/android.html", url);
		// The expected body is read from disk rather than written out, so the check holds for
		// whatever page the launch unpacked into www/1.
		File page = new File(screens.get(0).getFilesDir(), "www/1/android.html");
		assertEquals("200 text/html; charset=utf-8\n" + new String(Files.readAllBytes(page.toPath()), "UTF-8"),
				Host.fetch(url));
	}
}
