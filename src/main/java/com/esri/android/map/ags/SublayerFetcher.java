/*
 * Fills in the descriptor of an existing base sublayer info on an executor thread, taking it from
 * layerInfoCache or else fetching the sublayer URL and caching the result. When the base layer has
 * no info for the id, nothing is fetched and the listener gets onSuccess with null.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class SublayerFetcher implements Callable {

	final ArcGISTiledLayer layer;
	final int layerId;
	final Callback listener;

	SublayerFetcher(ArcGISTiledLayer layer, int layerId,
			Callback listener) {
		this.layer = layer;
		this.layerId = layerId;
		this.listener = listener;
	}

	@Override
	public Object call() throws Exception {
		return fetchSublayer();
	}

	public MapServiceInfo fetchSublayer() throws Exception {
		MapServiceInfo si = layer.getBaseSubLayerInfo(layerId);
		try {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}

			// An info that already has a descriptor is returned unchanged.
			if (si != null && si.descriptor == null) {
				si.descriptor = layer.layerInfoCache.get(layerId);

				if (si.descriptor == null) {
					ResultTask r = new ResultTask(layer.getLabel() + "/"
							+ layerId, layer.credentials);
					si.descriptor = r.fetchResult();
					layer.layerInfoCache.put(layerId, si.descriptor);
				}
			}
		} catch (Exception e) {
			si = null;
			if (listener != null) {
				listener.onError(e);
			}
			throw e;
		}
		if (listener != null) {
			listener.onSuccess(si);
		}
		return si;
	}

}
