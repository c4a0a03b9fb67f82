/*
 * Shows a pager of four guide images with no title bar, and closes when the last image is touched.
 * onCreate builds the four ImageViews in getLayout, each showing a bitmap decoded from a drawable,
 * and hands the list to an inner PagerAdapter that attaches and detaches those same views as
 * pages. The bitmaps are kept in fields so onDestroy can recycle them. onKeyDown returns false
 * without calling the superclass.
 */
package thinker.cordova.plugins.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;

import thinker.android.R;
import thinker.android.util.ImageUtil;

public class GuideActivity extends Activity {
	private ViewPager pager;
	LayoutInflater inflater;
	private ArrayList<View> views;
	Bitmap bitmapA = null;
	Bitmap bitmapB = null;
	Bitmap bitmapC = null;
	Bitmap bitmapD = null;
	public int messageid;
	Boolean isIntoMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口的标题栏
		setContentView(R.layout.animationguideactivity);
		isIntoMain = getIntent().getBooleanExtra("isAnimation", false);
		inflater = LayoutInflater.from(getApplicationContext());
		if (pager == null) {
			pager = (ViewPager) this.findViewById(R.id.viewpage_id);
		}
		// Must fill views before the adapter gets the list, because getCount and instantiateItem
		// read it directly.
		getLayout();
		AwesomePagerAdapter awesomePagerAdapter = new AwesomePagerAdapter();
		awesomePagerAdapter.setData(views);
		pager.setAdapter(awesomePagerAdapter);
	}

	private void getLayout() {
		views = new ArrayList<View>();
		// Four fixed pages for drawables a to d; every branch sets view, so no page is skipped.
		for (int i = 0; i < 4; i++) {
			View view = null;
			ImageView imageView = (ImageView) inflater.inflate(R.layout.animationguideactivity_item, null);
			if (i == 0) {
				view = imageView;
				bitmapA = ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.a);
				imageView.setImageBitmap(bitmapA);
			} else if (i == 1) {
				view = imageView;
				bitmapB = ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.b);
				imageView.setImageBitmap(bitmapB);
			} else if (i == 2) {
				view = imageView;
				bitmapC = ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.c);
				imageView.setImageBitmap(bitmapC);
			} else if (i == 3) {
				view = imageView;
				bitmapD = ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.d);
				imageView.setImageBitmap(bitmapD);
				// Any touch event on the last page, including the start of a swipe, finishes the
				// activity; returning false leaves the event unconsumed.
				imageView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						GuideActivity.this.finish();
						return false;
					}
				});
			}
			if (view != null) {
				views.add(view);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyResource();
	}

	/**
	 * Each bitmap is recycled at most once and its field nulled, so a repeat call skips it;
	 * System.gc only requests a collection.
	 */
	private void destroyResource() {
		if (bitmapA != null) {
			if(!bitmapA.isRecycled()) {
				bitmapA.recycle();
			}
			bitmapA = null;
		}
		if (bitmapB != null) {
			if(!bitmapB.isRecycled()) {
				bitmapB.recycle();
			}
			bitmapB = null;
		}
		if (bitmapC != null) {
			if(!bitmapC.isRecycled()) {
				bitmapC.recycle();
			}
			bitmapC = null;
		}
		if (bitmapD != null) {
			if(!bitmapD.isRecycled()) {
				bitmapD.recycle();
			}
			bitmapD = null;
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	// 适配器
	private class AwesomePagerAdapter extends PagerAdapter {
		private ArrayList<View> data;

		public void setData(ArrayList<View> data) {
			this.data = data;
		}

		// 数量
		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		// 这里进行两个参数的比对判断，
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as its key object, so identity matches
			// a page to its key.
			return view == object;
		}

		// 实例化条目
		@Override
		public Object instantiateItem(View container, int position) {
			// Pages are built in advance and reused: the stored view is attached and returned as
			// its key, or null if there is no data.
			View view = null;
			if (data != null) {
				view = data.get(position);
				((ViewPager) container).addView(view);
			}
			return view;
		}

		// 销毁条目
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as changed on notifyDataSetChanged, so pages are destroyed and
			// instantiated again.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

}
