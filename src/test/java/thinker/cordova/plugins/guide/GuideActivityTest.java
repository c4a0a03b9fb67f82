/*
 * Opens GuideActivity directly and checks that its ViewPager shows drawables a, b, c and d in that
 * order, that the back key leaves it open, and that a touch on the last page closes it.
 */
package thinker.cordova.plugins.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peldaro.html5.android.Host;
import thinker.android.R;
import thinker.android.util.ImageUtil;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	@Test
	public void showsPagesABCDIgnoresKeysAndClosesOnATouchOfTheLastPage() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage_id);
		assertEquals(4, pager.getAdapter().getCount());
		int[] pages = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d };
		for (int i = 0; i < 4; i++) {
			// The pager jumps without smooth scrolling, and the main looper runs so that the page
			// is laid out at its new position.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			ImageView page = null;
			for (int k = 0; k < pager.getChildCount(); k++) {
				// The page on screen is the child whose left edge equals the pager's scroll
				// offset; the other children are pages kept beside it.
				if (pager.getChildAt(k).getLeft() == pager.getScrollX()) {
					page = (ImageView) pager.getChildAt(k);
				}
			}
			// sameAs compares the bitmaps by pixels, not by reference.
			assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap().sameAs(ImageUtil.readDrawableBitmap(guide, pages[i])));
		}
		// Both DOWN and UP of the back key are sent, so neither half may close the guide.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			guide.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		assertFalse(guide.isFinishing());
		Host.touchLastPage(guide);
		assertTrue(guide.isFinishing());
	}
}
