// Stand-in for the AMap SDK (com.amap.api.maps.model.Circle): a circle of a radius in metres on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Circle {
	private final AMap map;
	private final LatLng center;
	private final double radius;
	private final int fillColor;
	private final int strokeColor;
	private final float strokeWidth;

	public Circle(AMap map, CircleOptions options) {
		this.map = map;
		this.center = options.center;
		this.radius = options.radius;
		this.fillColor = options.fillColor;
		this.strokeColor = options.strokeColor;
		this.strokeWidth = options.strokeWidth;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void remove() {
		map.remove(this);
	}
}
