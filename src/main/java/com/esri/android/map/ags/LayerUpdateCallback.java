/*
 * Handles a refreshed FeatureSet from a task. At stage 1 it caches the set in the layer and then
 * calls the layer's applyChanges with the set and the callback, instead of calling onSuccess
 * itself; exceptions go to onError and are logged.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureSet;

class LayerUpdateCallback implements
    TaskCallback<FeatureSet> {
  final ArcGISFeatureLayer layer;
  final String          query;
  final Callback callback;

  LayerUpdateCallback(final ArcGISFeatureLayer layer,
      final String query, final Callback callback) {
    this.layer = layer;
    this.query = query;
    this.callback = callback;
  }

  public void onException(final Throwable e) {
    callback.onError(e);
    Log.w("ArcGIS", e);
  }

  public void onComplete(final short stage, final FeatureSet r) {
    if (stage == 1) {
      layer.cacheFeatureSet(r);
      layer.applyChanges(callback, r);
    }
  }
}
