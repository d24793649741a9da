// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings).
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
