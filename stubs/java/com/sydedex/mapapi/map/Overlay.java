// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.Overlay): something a MapView draws and asks
// about taps, in the order of MapView.getOverlays().
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.sydedex.mapapi.core.GeoPoint;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onLongPress(GeoPoint p, MotionEvent e, MapView mapView) {
		return false;
	}
}
