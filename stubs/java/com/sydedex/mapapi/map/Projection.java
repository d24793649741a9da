// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.Projection): screen pixels <-> GeoPoints for a
// MapView's centre and zoom (Web Mercator, 256-pixel tiles scaled by the screen density).
package com.sydedex.mapapi.map;

import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;

public class Projection {
	private final GeoPoint center;
	private final int zoom;
	private final int width;
	private final int height;
	private final float density;

	Projection(GeoPoint center, int zoom, int width, int height, float density) {
		this.center = center;
		this.zoom = zoom;
		this.width = width;
		this.height = height;
		this.density = density;
	}

	private double world() {
		return 256d * density * Math.pow(2d, zoom);
	}

	private double wx(int lonE6) {
		return (lonE6 / 1e6 + 180d) / 360d * world();
	}

	private double wy(int latE6) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latE6 / 1e6))));
		return (0.5d - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world();
	}

	/** The screen point of a GeoPoint, written into out when it is given. */
	public Point toPixels(GeoPoint p, Point out) {
		Point r = out != null ? out : new Point();
		r.x = (int) Math.round(wx(p.getLongitudeE6()) - wx(center.getLongitudeE6()) + width / 2d);
		r.y = (int) Math.round(wy(p.getLatitudeE6()) - wy(center.getLatitudeE6()) + height / 2d);
		return r;
	}

	public GeoPoint fromPixels(int x, int y) {
		double px = wx(center.getLongitudeE6()) + x - width / 2d;
		double py = wy(center.getLatitudeE6()) + y - height / 2d;
		double lon = px / world() * 360d - 180d;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * py / world())));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}
}
