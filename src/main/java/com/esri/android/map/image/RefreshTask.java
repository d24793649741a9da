/*
 * Runs KmlLayer.reloadContent as an executor job queued by KmlLayer.refresh.
 */
package com.esri.android.map.image;

class RefreshTask implements Runnable {
	final KmlLayer	layer;

	RefreshTask(KmlLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.reloadContent();
	}
}
