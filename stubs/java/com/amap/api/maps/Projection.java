// Stand-in for the AMap SDK (com.amap.api.maps.Projection): screen pixels <-> coordinates for the current
// camera (Web Mercator, 256-pixel tiles scaled by the screen density, camera target at the view centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final float density;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.density = density;
	}

	private double worldSize() {
		return 256d * density * Math.pow(2d, camera.zoom);
	}

	private double worldX(double lon) {
		return (lon + 180d) / 360d * worldSize();
	}

	private double worldY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
		return (0.5d - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	public Point toScreenLocation(LatLng p) {
		double x = worldX(p.longitude) - worldX(camera.target.longitude) + width / 2d;
		double y = worldY(p.latitude) - worldY(camera.target.latitude) + height / 2d;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		double wx = worldX(camera.target.longitude) + p.x - width / 2d;
		double wy = worldY(camera.target.latitude) + p.y - height / 2d;
		double lon = wx / worldSize() * 360d - 180d;
		double n = Math.PI - 2 * Math.PI * wy / worldSize();
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lon);
	}

	/** Metres covered by one screen pixel at the camera target. */
	public float metersPerPixel() {
		return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * 6378137d / worldSize());
	}
}
