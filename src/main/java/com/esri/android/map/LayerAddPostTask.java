package com.esri.android.map;

import java.util.List;

/**
 * Swaps the previous hidden base layers for the newly loaded ones.
 */
class LayerAddPostTask implements Runnable {
	final List orderedLayers;
	final List refLayerList;

	final LayerAddTask task;

	LayerAddPostTask(LayerAddTask task, List orderedLayers, List refLayerList) {
		this.task = task;
		this.orderedLayers = orderedLayers;
		this.refLayerList = refLayerList;
	}

	@Override
	public void run() {
		// remove hidden layers if any.
		Layer[] preLayers = task.mapView.getLayers();

		// Hidden layers from an earlier load are removed first, so repeated loads do not stack.
		if (preLayers != null) {
			for (Layer preLayer : preLayers) {
				if (preLayer.isHidden())
					task.mapView.removeLayer(preLayer);
			}
		}

		// add order layers into map
		for (int i = orderedLayers.size() - 1; i >= 0; i--) {
			Layer orderedLayer = (Layer) orderedLayers.get(i);
			task.mapView.insertLayer(orderedLayer, 0);
			// set as hidden
			orderedLayer.setHidden(true);
		}

		// add reference layers into map
		for (Layer refLayer : (List<Layer>) refLayerList) {
			// Reference layers go on top of the existing layers.
			task.mapView.addLayer(refLayer);
			// set as hidden
			refLayer.setHidden(true);
		}

		if (task.callback != null) {
			// A null error signals that the layers were added.
			task.callback.onError(task.webMap, null);
		}
	}

}
