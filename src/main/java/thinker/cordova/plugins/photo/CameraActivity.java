/*
 * Acts as a short-lived bridge. On first creation it starts the camera, and its result handler
 * turns the returned bitmap into a scaled JPEG file before finishing. Every failure path goes
 * through cancel, which reports result 0.
 */
package thinker.cordova.plugins.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import thinker.android.GlobalData;

/**
 * Takes a picture with the camera app, scales it to the "width" and "height" extras and saves it
 * as a JPEG; result 1 carries its path as "returnedData", result 0 means no picture.
 */
public class CameraActivity extends Activity 
{
	private static final int TAKE_PICTURE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A non-null saved state means the activity was recreated while the camera was open, and
		// launching again would start a second capture.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				cancel();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without an output URI, the camera app returns only a small bitmap in the "data" extra. A
		// cancelled capture or a missing bitmap ends with result 0.
		Bitmap bitmap = (resultCode == RESULT_OK && data != null) ? (Bitmap) data.getParcelableExtra("data") : null;
		if (bitmap == null) {
			cancel();
			return;
		}
		// A missing size extra keeps that side of the bitmap. For example, with only width 200
		// given, a 160x120 bitmap is scaled to 200x120.
		int width = getIntent().getIntExtra("width", bitmap.getWidth());
		int height = getIntent().getIntExtra("height", bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

		GlobalData.checkFileDirectory();
		// The file name is the current time in milliseconds with ".jpg" appended, placed under
		// GlobalData.SAVE_FILE_PATH_DIRECTORY.
		File file = new File(GlobalData.SAVE_FILE_PATH_DIRECTORY + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			cancel();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("returnedData", file.getAbsolutePath());
		setResult(1, intent);
		finish();
	}

	private void cancel() 
	{
		setResult(0, new Intent());
		finish();
	}
}
