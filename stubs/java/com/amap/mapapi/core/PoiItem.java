// Stand-in for the AMap map SDK: a named place shown by a PoiOverlay.
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {
	/**
	 * poiId and title are dropped here, while AMap's PoiItem keeps both.
	 */
	public PoiItem(String poiId, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
