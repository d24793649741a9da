// Stand-in for the sydedex map SDK (com.sydedex.mapapi.location.LocationManagerProxy): positions come from
// the platform's LocationManager; the SDK's own network positioning "lbs" is served by the platform's
// network provider.
package com.sydedex.mapapi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	public static final String LBS_PROVIDER = "lbs";

	private final LocationManager manager;
	private final String apiKey;

	private LocationManagerProxy(Context context, String apiKey) {
		this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		this.apiKey = apiKey;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context, null);
	}

	public static LocationManagerProxy getInstance(Context context, String apiKey) {
		return new LocationManagerProxy(context, apiKey);
	}

	private static String platform(String provider) {
		return LBS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
	}

	public Location getLastKnownLocation(String provider) {
		try {
			return manager.getLastKnownLocation(platform(provider));
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	public LocationProvider getProvider(String provider) {
		try {
			return manager.getProvider(platform(provider));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The platform's providers, and "lbs" where the network provider is there. */
	public List<String> getProviders(boolean enabledOnly) {
		List<String> list = new ArrayList<String>(manager.getProviders(enabledOnly));
		if (list.contains(LocationManager.NETWORK_PROVIDER)) {
			list.add(LBS_PROVIDER);
		}
		return list;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		manager.requestLocationUpdates(platform(provider), minTime, minDistance, listener, Looper.getMainLooper());
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
	}
}
