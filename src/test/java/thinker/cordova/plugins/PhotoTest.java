/*
 * Checks the Photo plugin's getPicture through CameraActivity. The plugin starts CameraActivity
 * for a result, and CameraActivity in turn asks for ACTION_IMAGE_CAPTURE. The test answers that
 * request with a bitmap or a cancel and checks that CameraActivity finishes. It then passes
 * CameraActivity's result to the web screen and reads the plugin's answer.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import peldaro.html5.android.Host;
import thinker.android.GlobalData;
import thinker.cordova.plugins.photo.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	private static PluginResult picture(int resultCode, Intent picture) throws Exception {
		Activity web = Host.webScreen();
		// 120 and 80 are the size asked for; the saved file is checked against them.
		Host.Answer answer = Host.exec(web, "Photo", "getPicture", "120", "80");
		Intent request = Host.startedForResult(web, CameraActivity.class);
		Activity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
		IntentForResult asked = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		shadowOf(camera).receiveResult(asked.intent, resultCode, picture);
		assertTrue(camera.isFinishing());
		shadowOf(web).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return answer.next();
	}

	@Test
	public void getPictureSavesThePictureScaledAndAnswersItsPath() throws Exception {
		Bitmap taken = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// The bitmap travels in the data extra, as ACTION_IMAGE_CAPTURE returns it when no output
		// file is given. 640×480 to 120×80 keeps the 4:3 ratio.
		PluginResult result = picture(Activity.RESULT_OK, new Intent().putExtra("data", taken));

		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		String path = result.getStrMessage();
		assertTrue(path.startsWith(GlobalData.SAVE_FILE_PATH_DIRECTORY));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(120, saved.getWidth());
		assertEquals(80, saved.getHeight());
	}

	@Test
	public void getPictureCancelledAnswersAnEmptyError() throws Exception {
		// A cancel with no intent must still be answered, with ERROR and an empty message.
		PluginResult result = picture(Activity.RESULT_CANCELED, null);

		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
		assertEquals("", result.getStrMessage());
	}
}
