// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult): the paths found.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult {
	private final LatLonPoint start;
	private final LatLonPoint target;
	private final List<WalkPath> paths;

	WalkRouteResult(LatLonPoint start, LatLonPoint target) {
		this.start = start;
		this.target = target;
		this.paths = Collections.singletonList(new WalkPath(start, target));
	}

	public List<WalkPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
