// Stand-in for the AMap SDK (com.amap.api.maps.model.Marker): a point on the map with an icon, a title and
// an attached object; it stays on its map until destroyed or the map is cleared.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private LatLng position;
	private final String title;
	private BitmapDescriptor icon;
	private final boolean draggable;
	private Object object;
	private boolean visible = true;
	private boolean infoWindowShown;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
		this.draggable = options.draggable;
	}

	public void destroy() {
		map.remove(this);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.refresh();
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.refresh();
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.refresh();
	}

	/** Shows the title above the marker; one info window is open on a map at a time. */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void setInfoWindowShown(boolean shown) {
		this.infoWindowShown = shown;
	}
}
