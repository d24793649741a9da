/*
 * Runs the layer's initCallback on the executor thread it is submitted to.
 */
package com.esri.android.map.ags;

class LayerLoadTask implements Runnable {

	final ArcGISTiledLayer layer;

	LayerLoadTask(ArcGISTiledLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.initCallback();
	}
}
