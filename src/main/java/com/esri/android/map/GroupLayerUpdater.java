/*
 * Runnable that calls the group layer's initCallback on whichever thread runs it.
 */
package com.esri.android.map;

class GroupLayerUpdater implements Runnable {
	final GroupLayer groupLayer;
	
	GroupLayerUpdater(GroupLayer layer) {
		this.groupLayer = layer;
	}

	@Override
	public void run() {
		groupLayer.initCallback();
	}
}
