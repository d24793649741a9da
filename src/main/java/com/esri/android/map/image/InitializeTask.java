/*
 * Runs KmlLayer.initCallback as a job on the layer executor.
 */
package com.esri.android.map.image;

class InitializeTask implements Runnable {
	final KmlLayer	layer;

	InitializeTask(KmlLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.initCallback();
	}
}
