/*
 * Timer task that logs the expiry and makes the layer refresh its features, passing whether the
 * layer is editable.
 */
package com.esri.android.map.ags;

import android.util.Log;

import java.util.TimerTask;

class FeatureExpiryTask extends TimerTask {

  final ArcGISFeatureLayer layer;


  FeatureExpiryTask(final ArcGISFeatureLayer layer) {
    this.layer = layer;
  }

  public void run() {
    Log.i("ArcGIS", "Features expired.");
    layer.refreshFeatures(layer.isEditable());

  }

}
