// Stand-in for the AMap SDK (com.amap.api.maps.model.Polyline): a line drawn on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.points));
		this.width = options.width;
		this.color = options.color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public void remove() {
		map.remove(this);
	}
}
