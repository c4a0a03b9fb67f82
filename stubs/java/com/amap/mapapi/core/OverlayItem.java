// Stand-in for the AMap map SDK: one marked point of an ItemizedOverlay, with its text.
package com.amap.mapapi.core;

public class OverlayItem {
	private final GeoPoint point;
	private final String snippet;

	/**
	 * The title is dropped here, while AMap's OverlayItem keeps it.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getSnippet() {
		return snippet;
	}
}
