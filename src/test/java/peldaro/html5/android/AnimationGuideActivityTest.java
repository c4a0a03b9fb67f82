/*
 * Robolectric tests of the guide screen. After the main screen is launched with a message id, the
 * guide must unpack the web bundle, and a touch on its last page must open the web screen exactly
 * once. A touch made before unpacking has finished must open nothing.
 */
package peldaro.html5.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationGuideActivityTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	@Test
	public void guideUnpacksThenLastPageOpensWebScreenOnce() throws Exception {
		Intent launch = new Intent().putExtra("IntoNineGird", true).putExtra("messageId", 4);
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Activity guide = Host.openStarted(main);
		File files = guide.getFilesDir();

		assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpage_id)).getAdapter().getCount());
		// Unpacking counts as done when android.html exists under www/1 and the "peldaro" folder
		// is gone.
		Host.waitFor(() -> new File(files, "www/1/android.html").exists() && !new File(files, "peldaro").exists());
		Host.touchLastPage(guide);
		// The second touch checks that only one start is recorded, which the null assertion below
		// confirms.
		Host.touchLastPage(guide);

		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isIntoMain", false));
		assertEquals(4, next.getIntExtra("notification", 0));
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void touchBeforeUnpackingEndsOpensNothing() throws Exception {
		// Built without going through the main screen and touched at once, with no wait for
		// unpacking.
		Activity guide = Robolectric.buildActivity(AnimationGuideActivity.class).setup().get();
		Host.touchLastPage(guide);

		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
