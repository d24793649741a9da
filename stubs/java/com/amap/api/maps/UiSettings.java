// Stand-in for the AMap SDK (com.amap.api.maps.UiSettings): which controls and gestures the map offers.
package com.amap.api.maps;

public final class UiSettings {
	private boolean allGesturesEnabled = true;
	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean zoomControlsEnabled = true;
	private int logoPosition;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public int getLogoPosition() {
		return logoPosition;
	}
}
