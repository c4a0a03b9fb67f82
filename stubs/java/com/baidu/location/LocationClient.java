// Stand-in for the Baidu location SDK: reads Android's own LocationManager (last known GPS fix,
// then network fix) and, when the option asks for an address, android.location.Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized void start() { started = true; }

	public synchronized void stop() { started = false; }

	public synchronized boolean isStarted() { return started; }

	/** Works out the location now and hands it to every listener on the main thread. */
	public void requestLocation() {
		if (!isStarted()) return;
		final BDLocation location = locate();
		final List<BDLocationListener> targets;
		synchronized (this) {
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : targets) listener.onReceiveLocation(location);
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		int type = BDLocation.TypeGpsLocation;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
		} catch (SecurityException e) {
			fix = null;
		}
		if (fix == null) return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);

		BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude());
		if (option.isNeedAddress) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) fillAddress(location, found.get(0));
			} catch (IOException e) {
				// no address: the fix is still reported
			}
		}
		return location;
	}

	private static void fillAddress(BDLocation location, Address a) {
		location.hasAddr = true;
		location.province = text(a.getAdminArea());
		location.city = text(a.getLocality());
		location.district = text(a.getSubLocality());
		location.street = text(a.getThoroughfare());
		location.streetNumber = text(a.getSubThoroughfare() != null ? a.getSubThoroughfare() : a.getFeatureName());
		location.addrStr = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0))
				: location.province + location.city + location.district + location.street + location.streetNumber;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
