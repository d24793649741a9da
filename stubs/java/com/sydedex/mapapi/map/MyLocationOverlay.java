// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.MyLocationOverlay): shows the own position, taken
// from the platform's LocationManager (GPS and network, moved into GCJ-02 as the SDK reports it) while
// enabled; the compass state is kept as a flag.
package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.sydedex.mapapi.core.GeoPoint;

import mapstandin.Gcj02;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager manager;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location lastFix;
	private boolean myLocationEnabled;
	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	/** Starts following the position; false when no provider could be asked. */
	public boolean enableMyLocation() {
		boolean any = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (manager.getAllProviders().contains(provider)) {
					manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
					any = true;
					Location l = manager.getLastKnownLocation(provider);
					if (l != null && (lastFix == null || l.getTime() > lastFix.getTime())) {
						lastFix = Gcj02.toGcj02(l);
					}
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// this provider gives no fixes
			}
		}
		myLocationEnabled = any;
		return any;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
		myLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public Location getLastFix() {
		return lastFix;
	}

	public GeoPoint getMyLocation() {
		return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1e6), (int) (lastFix.getLongitude() * 1e6));
	}

	@Override
	public void draw(Canvas canvas, MapView view, boolean shadow) {
		GeoPoint me = getMyLocation();
		if (shadow || me == null) {
			return;
		}
		Point p = view.getProjection().toPixels(me, null);
		paint.setColor(0xff2060e0);
		canvas.drawCircle(p.x, p.y, 8 * view.getResources().getDisplayMetrics().density, paint);
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = Gcj02.toGcj02(location);
		mapView.postInvalidate();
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
}
