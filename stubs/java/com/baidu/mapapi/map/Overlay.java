// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	final BaiduMap map;
	boolean visible = true;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.refresh();
	}

	public void remove() {
		map.remove(this);
	}
}
