// Stand-in for the AMap map SDK: a plain map view (no tiles, no network). It keeps a centre and
// zoom, draws its overlays, hands touches to them (taps as onTap with the touched GeoPoint), and
// places child views at the GeoPoints of their MapView.LayoutParams. Its projection is linear
// around the centre: 360 degrees over 256 pixels at zoom 0, halving per zoom level.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 10;
	View popup;
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final GestureDetector taps;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, MapView.this)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		taps.onTouchEvent(event);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth(), height = child.getMeasuredHeight(), x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point at = projection.toPixels(params.point);
				int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x = at.x + params.x - (horizontal == Gravity.CENTER_HORIZONTAL ? width / 2
						: horizontal == Gravity.RIGHT ? width : 0);
				y = at.y + params.y - (vertical == Gravity.CENTER_VERTICAL ? height / 2
						: vertical == Gravity.BOTTOM ? height : 0);
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	public class Projection {
		private double microdegreesPerPixel() {
			// Both axes scale linearly here, while AMap's map uses Web Mercator, where a pixel
			// spans fewer degrees of latitude farther from the equator.
			return Math.scalb(360e6 / 256, -zoom);
		}

		public GeoPoint fromPixels(int x, int y) {
			double scale = microdegreesPerPixel();
			return new GeoPoint(
					(int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) * scale),
					(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) * scale));
		}

		Point toPixels(GeoPoint point) {
			double scale = microdegreesPerPixel();
			return new Point(
					(int) Math.round(getWidth() / 2.0
							+ (point.getLongitudeE6() - center.getLongitudeE6()) / scale),
					(int) Math.round(getHeight() / 2.0
							- (point.getLatitudeE6() - center.getLatitudeE6()) / scale));
		}
	}

	/** Places a child view at a GeoPoint, shifted by x and y pixels, aligned by Gravity flags. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		final GeoPoint point;
		final int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
