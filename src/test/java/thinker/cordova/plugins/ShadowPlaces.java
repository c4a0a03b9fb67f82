/*
 * Replaces android.location.Geocoder in tests that name it in @Config. places is one static list
 * shared by every instance and test, filled by add() and emptied in each test's teardown.
 */
package thinker.cordova.plugins;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoding service: the places a test adds, found by point (the nearest) or by name (city + place). */
@Implements(Geocoder.class)
public class ShadowPlaces {
	static final List<Address> places = new ArrayList<Address>();

	/**
	 * The address line joins all five parts, place name included; string concatenation prints a
	 * null city as "null".
	 */
	static void add(String province, String city, String district, String street, String name, double lat, double lng) {
		Address a = new Address(Locale.CHINA);
		a.setCountryName("中国");
		a.setAdminArea(province);
		a.setLocality(city);
		a.setSubLocality(district);
		a.setThoroughfare(street);
		a.setFeatureName(name);
		a.setAddressLine(0, province + city + district + street + name);
		a.setLatitude(lat);
		a.setLongitude(lng);
		places.add(a);
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places) {
			// A place is added, at the front, only when it is nearer than the current head. The
			// list is thus the run of successive nearest places, nearest first, and a place
			// farther than an earlier one is never returned. For 31.35,118.38 the 步行街 place, at
			// distance 0, comes first.
			if (found.isEmpty() || distance(a, lat, lng) < distance(found.get(0), lat, lng)) {
				found.add(0, a);
			}
		}
		return found.subList(0, Math.min(max, found.size()));
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places) {
			// Only the exact string locality + feature name matches, for example 芜湖市方特.
			if (name.equals(a.getLocality() + a.getFeatureName())) {
				found.add(a);
			}
		}
		return found;
	}

	private static double distance(Address a, double lat, double lng) {
		return Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng);
	}
}
