/*
 * Shows the Bing logo on the map view for a layer. run() casts the layer to BingMapLayer, so any
 * other type throws ClassCastException.
 */
package com.esri.android.map;

import com.esri.android.map.bing.BingMapLayer;

class LayerShowTask implements Runnable {

	final MapView mapView;
	final Layer layer;

	LayerShowTask(MapView mapView, Layer layer){
		this.mapView = mapView;
		this.layer = layer;
	}

	@Override
	public void run() {
		mapView.logoView.updateBingLogo(true, (BingMapLayer)layer);
	}

}
