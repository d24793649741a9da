/*
 * Wraps a caller's callback for a feature query: on success it first updates the layer's selection
 * according to the selection mode, then passes the same cursor on, while errors go straight
 * through.
 */
package com.esri.android.map;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;

class FeatureLayerCallback implements Callback<FeatureCursor> {
	final FeatureLayer featureLayer;
	final Callback callback;
	final FeatureLayer.SelectionMode editOperation;
	
	FeatureLayerCallback(FeatureLayer layer, Callback callback, FeatureLayer.SelectionMode operation) {
		this.featureLayer = layer;
		this.callback = callback;
		this.editOperation = operation;
	}
	
	@Override
	public void onError(Throwable th) {
		callback.onError(th);
	}

	@Override
	public void onSuccess(FeatureCursor cur) {
		// A null cursor leaves the selection unchanged but is still handed to the wrapped
		// callback.
		if (cur != null) {
			// NEW, ADD, SUBTRACT: apply results to the selection
			switch (editOperation) {
			case NEW:
				featureLayer.clearSelection();
				featureLayer.setFeaturesSelected(cur);
				break;
			case ADD:
				featureLayer.setFeaturesSelected(cur);
				break;
			case SUBTRACT:
				featureLayer.unselectFeatures(cur);
				break;
			}
		}
		callback.onSuccess(cur);
	}
}
