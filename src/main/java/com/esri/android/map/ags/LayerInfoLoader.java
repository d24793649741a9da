/*
 * Loads one layer's info on an executor thread, reusing the layer's shared layerInfoCache and
 * fetching from the layer URL plus "/" plus the id only on a cache miss.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class LayerInfoLoader implements Callable {
	final ArcGISTiledLayer layer;
	final int layerId;
	final Callback listener;

	LayerInfoLoader(ArcGISTiledLayer layer, int layerId,
			Callback listener) {
		this.layer = layer;
		this.layerId = layerId;
		this.listener = listener;
	}

	@Override
	public Object call() throws Exception {
		return loadLayerInfo();
	}

	public LayerInfo loadLayerInfo() throws Exception {
		LayerInfo li = layer.layerInfoCache.get(layerId);
		// Any failure, including an interrupt before fetching, goes to onError and is rethrown, so
		// onSuccess runs only after a clean load.
		try {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			if (li == null) {
				ResultTask r = new ResultTask(layer.getLabel() + "/" + layerId,
						layer.credentials);
				li = r.fetchResult();
				layer.layerInfoCache.put(layerId, li);
			}
		} catch (Exception e) {
			li = null;
			if (listener != null) {
				listener.onError(e);
			}
			throw e;
		}
		if (listener != null) {
			listener.onSuccess(li);
		}
		return li;
	}

}
