/*
 * Runnable that calls the given feature layer's initCallback on whatever thread runs it.
 */
package com.esri.android.map.ags;

class AsyncLayerInitializer implements Runnable {
  final ArcGISFeatureLayer layer;

  AsyncLayerInitializer(final ArcGISFeatureLayer layer) {
    this.layer = layer;
  }

  public void run() {
    layer.initCallback();
  }
}
