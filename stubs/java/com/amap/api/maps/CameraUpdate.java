// Stand-in for the AMap SDK (com.amap.api.maps.CameraUpdate): a change of the camera, applied by the map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	CameraPosition apply(CameraPosition from) {
		LatLng t = target != null ? target : from.target;
		float z = target != null ? zoom : from.zoom + zoomBy;
		return new CameraPosition(t, Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, z)));
	}
}
