// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): positions come from the
// platform's LocationManager (network provider, plus GPS when the option opens it), in the option's
// coordinate type, and reach the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Location last;

	private final LocationListener relay = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			try {
				if (manager.getAllProviders().contains(provider)) {
					manager.requestLocationUpdates(provider, 1000L, 0f, relay, Looper.getMainLooper());
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// this provider gives no fixes
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(relay);
	}

	/**
	 * Asks for a fix now: the newest known one is delivered. Returns 0 when asked, 1 when the client is
	 * not started, 6 when no listener is registered.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 6;
		}
		Location best = option.disableCache ? null : last;
		for (String provider : providers()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// not available
			}
		}
		if (best != null) {
			final Location fix = best;
			main.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
		return 0;
	}

	private String[] providers() {
		return option.openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private void deliver(Location location) {
		last = location;
		BDLocation bd = new BDLocation(location, option.coorType);
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(bd);
		}
	}
}
