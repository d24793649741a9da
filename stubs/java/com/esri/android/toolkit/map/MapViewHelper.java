// Stand-in for the ArcGIS Runtime toolkit's MapViewHelper (not part of the SDK copy): the map view it
// wraps, and marker graphics placed by latitude/longitude on a graphics layer of its own.
package com.esri.android.toolkit.map;

import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.util.HashMap;
import java.util.Map;

public class MapViewHelper {
	private final MapView mapView;
	private GraphicsLayer layer;

	public MapViewHelper(MapView mapView) {
		this.mapView = mapView;
	}

	public MapView getMapView() {
		return mapView;
	}

	/** Adds a marker at the WGS84 position; returns its graphic id, or -1 when the map has no spatial reference. */
	public int addMarkerGraphic(double latitude, double longitude, String title, String snippet, String imageUrl,
			Drawable icon, boolean showCallout, int autoHideCalloutTime) {
		SpatialReference sr = mapView.getSpatialReference();
		if (sr == null) {
			return -1;
		}
		if (layer == null) {
			layer = new GraphicsLayer();
			mapView.addLayer(layer);
		}
		Point p = (Point) GeometryEngine.project(new Point(longitude, latitude), SpatialReference.fromWkid(SpatialReference.WGS84_WKID), sr);
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("title", title);
		attributes.put("snippet", snippet);
		attributes.put("imageUrl", imageUrl);
		return layer.addGraphic(new GraphicImpl(p, new PictureMarkerSymbol(icon), attributes));
	}
}
