/*
 * Prints the launch chain for someone running it by hand: the class of each opened screen, then
 * the HTTP answer for the URL that the first AppActivity loaded.
 */
package peldaro.html5.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: launches the app under Robolectric with the web API stand-in behind the JVM
 * proxy settings, prints each screen that opens and the page that the app's own local server
 * returns. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.reset();
		Host.startApi();
		try {
			Activity web = null;
			for (Activity screen : Host.launch()) {
				System.out.println("screen: " + screen.getClass().getName());
				// Keeps the first AppActivity seen; later screens leave web unchanged.
				web = web == null && screen instanceof AppActivity ? screen : web;
			}
			String url = Host.loadedUrl(web);
			System.out.println("page " + url + " answers:");
			System.out.println(Host.fetch(url));
		} finally {
			// Reset runs in finally so Host is cleared even when a step throws.
			Host.reset();
		}
	}
}
