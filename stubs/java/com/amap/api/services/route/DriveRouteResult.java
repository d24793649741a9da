// Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult): the paths found.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {
	private final LatLonPoint start;
	private final LatLonPoint target;
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint start, LatLonPoint target) {
		this.start = start;
		this.target = target;
		this.paths = Collections.singletonList(new DrivePath(start, target));
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
