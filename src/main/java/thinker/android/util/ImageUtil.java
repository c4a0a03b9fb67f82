/*
 * Decodes a resource stream into a bitmap and closes the stream afterwards. A stream that cannot
 * be decoded yields null.
 */
package thinker.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * Decodes a drawable resource straight from its stream, without scaling it for the screen.
	 */
	public static Bitmap readDrawableBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha, so a 100x100 image takes 20,000 bytes
		// instead of the 40,000 it takes as ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
