// Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy): positions come from the
// platform's LocationManager and are handed on in GCJ-02, as the SDK reports them. An AMapLocationListener
// receives each fix as an AMapLocation; the provider "lbs" (AMap's network positioning) is served by the
// platform's network provider.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import mapstandin.Gcj02;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
	public static final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
	public static final String AMAP_NETWORK = "lbs";

	private final LocationManager manager;
	private final Map<LocationListener, Map<String, LocationListener>> registered = new HashMap<LocationListener, Map<String, LocationListener>>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	private static String platform(String provider) {
		return AMAP_NETWORK.equals(provider) ? NETWORK_PROVIDER : provider;
	}

	public List<String> getAllProviders() {
		return manager.getAllProviders();
	}

	public Location getLastKnownLocation(String provider) {
		try {
			Location l = manager.getLastKnownLocation(platform(provider));
			return l == null ? null : new AMapLocation(Gcj02.toGcj02(l));
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance, final LocationListener listener) {
		String p = platform(provider);
		Map<String, LocationListener> byProvider = registered.get(listener);
		if (byProvider == null) {
			byProvider = new HashMap<String, LocationListener>();
			registered.put(listener, byProvider);
		}
		if (byProvider.containsKey(p) || !manager.getAllProviders().contains(p)) {
			return;
		}
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (listener instanceof AMapLocationListener) {
					((AMapLocationListener) listener).onLocationChanged(new AMapLocation(Gcj02.toGcj02(location)));
				} else {
					listener.onLocationChanged(Gcj02.toGcj02(location));
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		try {
			manager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
			byProvider.put(p, relay);
		} catch (SecurityException | IllegalArgumentException e) {
			// no permission or no such provider: this provider gives no fixes
		}
	}

	public synchronized void removeUpdates(LocationListener listener) {
		Map<String, LocationListener> byProvider = registered.remove(listener);
		if (byProvider != null) {
			for (LocationListener relay : byProvider.values()) {
				manager.removeUpdates(relay);
			}
		}
	}

	/** Ends every request made through this proxy (the SDK's own spelling). */
	public synchronized void destory() {
		for (Map<String, LocationListener> byProvider : registered.values()) {
			for (LocationListener relay : byProvider.values()) {
				manager.removeUpdates(relay);
			}
		}
		registered.clear();
	}
}
