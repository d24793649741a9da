/*
 * Adapts a task's attachment-info array to a Callback: onComplete forwards the array to onSuccess
 * only at stage 1, and onException passes the error to onError before logging it as a warning.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;

class ElementArrayCallback implements TaskCallback<AttachmentInfo[]> {
  final ArcGISFeatureLayer layer;
  final String          query;
  final Callback callback;

  ElementArrayCallback(final ArcGISFeatureLayer layer,
      final String query, final Callback callback) {
    this.layer = layer;
    this.query = query;
    this.callback = callback;
  }

  public void onException(final Throwable e) {
    callback.onError(e);
    Log.w("ArcGIS", e);
  }

  public void onComplete(final short stage, final AttachmentInfo[] r) {
    if (stage == 1) {      
      callback.onSuccess(r);
    }
  }
}
