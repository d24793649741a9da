/*
 * Runnable that calls the layer's initCallback on whichever thread runs it.
 */
package com.esri.android.map;

class LayerUpdater implements Runnable {
	final Layer layer;
	
	LayerUpdater(Layer layer) {
		this.layer = layer;
	}
	
	@Override
	public void run() {
		layer.initCallback();
	}
};
