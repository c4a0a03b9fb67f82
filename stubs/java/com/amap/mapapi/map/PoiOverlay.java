// Stand-in for the AMap map SDK: markers for a list of places; a tapped place gets the popup view
// of getPopupView, added to the MapView with getLayoutParam (one popup per map at a time).
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public abstract class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private final Drawable marker;
	private final List<PoiItem> items;
	private MapView map;

	public PoiOverlay(Drawable marker, List<PoiItem> items) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.items = items;
		populate();
	}

	@Override
	protected PoiItem createItem(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	public void addToMap(MapView mapView) {
		map = mapView;
		mapView.getOverlays().add(this);
	}

	@SuppressWarnings("deprecation")
	public void showPopupWindow(int index) {
		if (map.popup != null) {
			map.removeView(map.popup);
		}
		map.popup = getPopupView(items.get(index));
		map.popup.setBackgroundDrawable(getPopupBackground());
		map.addView(map.popup, getLayoutParam(index));
	}

	protected Drawable getPopupBackground() {
		return null;
	}

	protected abstract View getPopupView(PoiItem item);

	protected abstract MapView.LayoutParams getLayoutParam(int index);

	protected Drawable getPopupMarker(PoiItem item) {
		return marker;
	}

	@Override
	protected boolean onTap(int index) {
		showPopupWindow(index);
		return true;
	}
}
