/*
 * Shows a three-page swipeable guide while a background thread unpacks a bundled archive into a
 * www folder under the app's files directory. onCreate reads the intent extras, builds the three
 * image pages, gives them to the pager and then starts the unpack thread. The thread sets
 * zipSuccess. The touch listener on the last page reads that flag before launching AppActivity,
 * and isEnter makes the launch happen once. The activity registers itself in GlobalData so
 * AppActivity can finish it, and it recycles the three bitmaps when destroyed.
 */
package peldaro.html5.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import peldaro.html5.android.httpserver.ZipUtils;
import peldaro.html5.android.preference.FileHelper;
import thinker.android.util.ImageUtil;

public class AnimationGuideActivity extends Activity {

	private ViewPager pager;
	private ArrayList<View> views;
	LayoutInflater inflater;
	Bitmap bitmapA = null;
	Bitmap bitmapB = null;
	Bitmap bitmapC = null;
	private boolean zipSuccess = false;
	private boolean isEnter = false;
	/**
	 * Copied from the isAnimation extra and passed on to AppActivity as isIntoMain.
	 */
	Boolean isIntoMain = false;

	/**
	 * Notification id from the message extra, default 0, passed on to AppActivity as the
	 * notification extra.
	 */
	public int messageid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animationguideactivity);

		GlobalData.animationGuideActivity = this;

		isIntoMain = getIntent().getBooleanExtra("isAnimation", false);

		messageid = getIntent().getIntExtra("message", 0);

		inflater = LayoutInflater.from(getApplicationContext());

		appName = "peldaro";
		// openFileOutput writes into this same files directory, so a File built from installPath
		// and appName points at the copied archive.
		installPath = this.getApplication().getFilesDir().getAbsolutePath();

		if (pager == null) {
			pager = (ViewPager) this.findViewById(R.id.viewpage_id);
		}

		// The pages must exist before the adapter gets the list, because setData keeps that
		// reference and getCount reads its size.
		getLayout();

		AwesomePagerAdapter adapter = new AwesomePagerAdapter();
		adapter.setData(views);
		pager.setAdapter(adapter);

		// Unpacking runs off the UI thread. The pages can be swiped meanwhile, but the last page
		// only responds once zipSuccess is true.
		UnzipFile unzipFile = new UnzipFile(this);
		Thread thread = new Thread(unzipFile);
		thread.start();

	}

	private void getLayout() {

		views = new ArrayList<View>();

		// Each of the three passes inflates a new ImageView and loads one drawable, keeping it in
		// a field so destroyResource can recycle it.
		for (int i = 0; i < 3; i++) {
			ImageView imageView = (ImageView) inflater.inflate(
					R.layout.animationguideactivity_item, null);
			if (i == 0) {
				bitmapA = ImageUtil.readDrawableBitmap(
						getApplicationContext(), R.drawable.a);
				imageView.setImageBitmap(bitmapA);
			} else if (i == 1) {
				bitmapB = ImageUtil.readDrawableBitmap(
						getApplicationContext(), R.drawable.b);
				imageView.setImageBitmap(bitmapB);
			} else if (i == 2) {
				bitmapC = ImageUtil.readDrawableBitmap(
						getApplicationContext(), R.drawable.c);
				imageView.setImageBitmap(bitmapC);
				// The last page enters the app once unpacking has finished
				imageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// isEnter stops later touch events, such as the up event of the same tap,
						// from starting AppActivity again. Returning false leaves the event to the
						// pager, so swiping still works.
						if (zipSuccess && !isEnter) {
							gotoAppActivity();
							isEnter = true;
						}
						return false;
					}
				});
			}
			views.add(imageView);
		}
	}

	private void gotoAppActivity() {
		// 查询进入应用程序的activity
		Intent intent = new Intent(this, AppActivity.class);

		intent.putExtra("isIntoMain", isIntoMain);

		intent.putExtra("notification", messageid);

		startActivity(intent);
		// Finishing takes the guide off the back stack once the app is entered.
		finish();
	}

	/**
	 * Serves the prebuilt views directly, with each view acting as its own page key:
	 * instantiateItem adds it to the pager, destroyItem removes it, and isViewFromObject compares
	 * by identity.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		private ArrayList<View> data;

		public void setData(ArrayList<View> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object instantiateItem(@SuppressWarnings("deprecation") View collection,
				int position) {
			View view = null;
			if (data != null) {
				view = data.get(position);
				((ViewPager) collection).addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(@SuppressWarnings("deprecation") View collection,
				int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data-set change and
			// rebuild it.
			return POSITION_NONE;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		GlobalData.animationGuideActivity = null;
		destroyResource();
	}

	private String appName;
	private String installPath;

	class UnzipFile implements Runnable {
		Context context;

		public UnzipFile(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			
			// Only on first start is the old www folder cleared and the archive copied and
			// unpacked; otherwise run does nothing and zipSuccess stays false.
			if (GlobalData.firstStart) {
				
				FileHelper.deleteAllFile(new File(installPath, "www"));

			// Copy the bundled archive into the files directory, then unpack it into "www"
			File file = new File(installPath, appName);
			try {
				InputStream is = getResources().openRawResource(R.raw.deploy);
				FileOutputStream os = openFileOutput(file.getName(),
						Context.MODE_PRIVATE);
				byte[] buffer = new byte[4096];

				int length;
				// Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.close();
				is.close();

			} catch (Exception e) {
				// If the copy fails, the guide closes without unpacking.
				finish();
				return;
			}

			ZipUtils zipUtils = new ZipUtils();

			zipSuccess = zipUtils.unzipArchive(file, new File(installPath,
					"www"));
			// The copied archive is deleted after unpacking, whether or not unzipping succeeded.
			FileHelper.deleteAllFile(new File(installPath, appName));
		}
		}
	}

	private void destroyResource() {
		if (bitmapA != null) {
			if (!bitmapA.isRecycled())
				bitmapA.recycle();
			bitmapA = null;
		}
		if (bitmapB != null) {
			if (!bitmapB.isRecycled())
				bitmapB.recycle();
			bitmapB = null;
		}
		if (bitmapC != null) {
			if (!bitmapC.isRecycled())
				bitmapC.recycle();
			bitmapC = null;
		}

		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return false;
	}
}
