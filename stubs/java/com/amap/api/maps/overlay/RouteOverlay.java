// Stand-in for the AMap SDK (com.amap.api.maps.overlay.RouteOverlay): draws a found path on a map as a line
// with a start and an end marker, and fits the camera to it.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	protected final Context context;
	protected final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final LatLng start;
	private final LatLng end;
	private final int color;
	private Polyline line;
	private Marker startMarker;
	private Marker endMarker;

	RouteOverlay(Context context, AMap map, Path path, LatLonPoint start, LatLonPoint end, int color) {
		this.context = context;
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
		this.color = color;
		for (LatLonPoint p : path.getPolyline()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().add(points.toArray(new LatLng[0])).color(color).width(8f));
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			startMarker.destroy();
			endMarker.destroy();
			line = null;
		}
	}

	/** Centres the camera on the path and zooms so that the whole path fits in the view. */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
		}
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
		float zoom = map.getCameraPosition().zoom;
		Point a = map.getProjection().toScreenLocation(new LatLng(minLat, minLon));
		Point b = map.getProjection().toScreenLocation(new LatLng(maxLat, maxLon));
		int spanX = Math.abs(b.x - a.x), spanY = Math.abs(b.y - a.y);
		Point size = map.getProjection().toScreenLocation(map.getCameraPosition().target);
		if (size.x > 0 && size.y > 0 && (spanX > 0 || spanY > 0)) {
			double fit = Math.min(spanX == 0 ? Double.MAX_VALUE : 1.6 * size.x / spanX, spanY == 0 ? Double.MAX_VALUE : 1.6 * size.y / spanY);
			zoom += (float) (Math.log(fit) / Math.log(2));
		}
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
	}

	static int routeColor() {
		return Color.argb(200, 30, 110, 240);
	}
}
