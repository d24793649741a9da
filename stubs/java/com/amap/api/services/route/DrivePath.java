// Stand-in for the AMap search SDK (com.amap.api.services.route.DrivePath): see Path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DrivePath extends Path {
	DrivePath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
