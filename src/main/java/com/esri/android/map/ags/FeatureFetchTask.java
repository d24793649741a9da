/*
 * Fetches the layer descriptor for one sublayer of an ArcGISMapServiceLayer, either as a Callable
 * or by calling fetch directly. fetch first looks in the layer's cachedLayers map and requests
 * label/objectId only on a miss, caching the answer. The optional callback gets onSuccess with the
 * descriptor or onError with the failure, which is then rethrown.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class FeatureFetchTask implements Callable<LayerInfo> {
  final ArcGISMapServiceLayer layer;
  final int              objectId;
  
  final Callback        callback;

  FeatureFetchTask(final ArcGISMapServiceLayer layer, final int objectId,
      final Callback       callback) {
    this.layer = layer;
    this.objectId = objectId;
    this.callback = callback;
  }

  @Override
  public LayerInfo call() throws Exception {
    return fetch();
  }

  public LayerInfo fetch() throws Exception {
    LayerInfo r = (LayerInfo) layer.cachedLayers
        .get(objectId);
    try {
      // The interrupt check runs even on a cache hit, so a cancelled task reports onError instead
      // of success.
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }
      if (r == null) {
        r = new ResultTask(layer.getLabel()
            + "/" + objectId, layer.credentials).fetchResult();
        layer.cachedLayers.put(objectId, r);
      }
    } catch (Exception e) {
      r = null;
      if (callback != null) {
        callback.onError(e);
      }
      throw e;
    }
    if (callback != null) {
      callback.onSuccess( r);
    }
    return r;
  }

}
