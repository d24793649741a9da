/*
 * Finishes an edit request whose task yields a two-dimensional array of edit results. At stage 1,
 * onComplete hands the three graphic arrays given at construction and the results to the layer's
 * applyEditResults, then passes the results to onSuccess; other stages are ignored. Exceptions go
 * to onError and are logged as warnings.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.GraphicImpl;

class QueryResultCallback implements
    TaskCallback<FeatureEditResult[][]> {
  final ArcGISFeatureLayer layer;
  final String          query;
  final Callback  callback;
  final GraphicImpl[]       primaryFields;
  final GraphicImpl[]       tertiaryFields;
  final GraphicImpl[] secondaryFields;

  QueryResultCallback(final ArcGISFeatureLayer layer,
      final String query, final Callback callback,
      final GraphicImpl[] primaryFields,
      final GraphicImpl[] secondaryFields,
      final GraphicImpl[] tertiaryFields) {
    this.layer = layer;
    this.query = query;
    this.callback = callback;
    this.primaryFields = primaryFields;
    this.secondaryFields = secondaryFields;
    this.tertiaryFields = tertiaryFields;
  }

  public void onException(final Throwable e) {
    callback.onError(e);
    Log.w("ArcGIS", e);
  }

  public void onComplete(final short stage, final FeatureEditResult[][] r) {
    if (stage == 1) {
      // Arguments go in primary, secondary, tertiary order, matching the constructor, and
      // onSuccess runs only after applyEditResults returns.
      layer.applyEditResults(primaryFields, secondaryFields, tertiaryFields,
          r, callback);
      callback.onSuccess(r);
    }
  }
}
