// Stand-in for the AMap map SDK: geocoding handed on to android.location.Geocoder.
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;

/**
 * Queries go to android.location.Geocoder, while AMap's Geocoder asks AMap's own service.
 */
public class Geocoder {
	private final android.location.Geocoder geocoder;

	public Geocoder(Context context) {
		geocoder = new android.location.Geocoder(context);
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults)
			throws IOException {
		return geocoder.getFromLocation(latitude, longitude, maxResults);
	}

	public List<Address> getFromLocationName(String name, int maxResults) throws IOException {
		return geocoder.getFromLocationName(name, maxResults);
	}
}
