// Stand-in for the AMap search SDK (com.amap.api.services.route.Path): a way from start to target. Without
// AMap's route servers the way is the straight line between the two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Path {
	private final List<LatLonPoint> polyline;

	Path(LatLonPoint from, LatLonPoint to) {
		polyline = Collections.unmodifiableList(Arrays.asList(from, to));
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	/** Length in metres (great circle). */
	public float getDistance() {
		LatLonPoint a = polyline.get(0), b = polyline.get(1);
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (float) (2 * 6378137d * Math.asin(Math.min(1d, Math.sqrt(h))));
	}
}
