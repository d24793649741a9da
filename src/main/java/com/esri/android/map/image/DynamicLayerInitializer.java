package com.esri.android.map.image;

/**
 * A task smith that wraps the layer to ease the management of asynchronous call
 * when initializing the layer.
 */
class DynamicLayerInitializer implements Runnable {
	final DynamicServiceLayer layer;

	DynamicLayerInitializer(DynamicServiceLayer layer) {
		this.layer = layer;
	}

	/**
	 * Runs the whole initCallback, network fetches included, on the executor thread.
	 */
	@Override
	public void run() {
		// retrieves meta-data for the service on a background thread.
		layer.initCallback();
	}

}
