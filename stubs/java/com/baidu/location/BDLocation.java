// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a position fix.
package com.baidu.location;

import android.location.Location;

import mapstandin.Gcj02;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	/** A platform (WGS-84) fix in the coordinate type asked for: "bd09ll", else GCJ-02 ("gcj02"). */
	public BDLocation(Location location, String coorType) {
		double[] p = Gcj02.fromWgs84(location.getLatitude(), location.getLongitude());
		if ("bd09ll".equalsIgnoreCase(coorType)) {
			p = Gcj02.toBd09(p[0], p[1]);
		}
		latitude = p[0];
		longitude = p[1];
		radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}
}
