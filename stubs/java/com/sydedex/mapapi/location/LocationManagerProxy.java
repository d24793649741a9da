// Stand-in for the sydedex map SDK (com.sydedex.mapapi.location.LocationManagerProxy): positions come from
// the platform's LocationManager and are handed on in GCJ-02, as the SDK reports them; the SDK's own network
// positioning "lbs" is served by the platform's network provider.
package com.sydedex.mapapi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapstandin.Gcj02;

public class LocationManagerProxy {
	public static final String LBS_PROVIDER = "lbs";

	private final LocationManager manager;
	private final String apiKey;
	private final Map<LocationListener, LocationListener> relays = new HashMap<LocationListener, LocationListener>();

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
			Location l = manager.getLastKnownLocation(platform(provider));
			return l == null ? null : Gcj02.toGcj02(l);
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

	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance, final LocationListener listener) {
		LocationListener relay = relays.get(listener);
		if (relay == null) {
			relay = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(Gcj02.toGcj02(location));
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
					listener.onStatusChanged(p, status, extras);
				}

				@Override
				public void onProviderEnabled(String p) {
					listener.onProviderEnabled(p);
				}

				@Override
				public void onProviderDisabled(String p) {
					listener.onProviderDisabled(p);
				}
			};
			relays.put(listener, relay);
		}
		manager.requestLocationUpdates(platform(provider), minTime, minDistance, relay, Looper.getMainLooper());
	}

	public synchronized void removeUpdates(LocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}
}
