/*
 * Receives a feature query result from a task. At stage 1 it first stores the FeatureSet in the
 * layer's cache and only then passes it to onSuccess; exceptions go to onError and are logged.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureSet;

class LayerQueryCallback implements
    TaskCallback<FeatureSet> {
  final ArcGISFeatureLayer layer;
  final String          query;
  final Callback callback;

  LayerQueryCallback(final ArcGISFeatureLayer layer,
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
      callback.onSuccess(r);
      
    }
  }
}
