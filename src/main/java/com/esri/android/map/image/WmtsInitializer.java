package com.esri.android.map.image;

/**
 * A task smith that wraps the layer to ease the management of asynchronous call
 * when initializing the layer.
 */
class WmtsInitializer implements Runnable {
	final WmtsTiledLayer layer;

	WmtsInitializer(WmtsTiledLayer layer) {
		this.layer = layer;
	}

	/**
	 * Runs initCallback on the executor thread, keeping network loading off the caller's thread.
	 */
	@Override
	public void run() {
		// synchronously retrieves meta-data for the service on a background
		// thread.
		layer.initCallback();
	}

}
