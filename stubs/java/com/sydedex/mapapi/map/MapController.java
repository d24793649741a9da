// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.MapController): moves and zooms a MapView.
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
		view.postInvalidate();
	}

	/** Moves to the point (at once; no animation frames are drawn). */
	public boolean animateTo(GeoPoint point) {
		setCenter(point);
		return true;
	}

	/** Sets the zoom level, kept within 3..20; returns the level set. */
	public int setZoom(int zoom) {
		view.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
		view.postInvalidate();
		return view.zoom;
	}
}
