package com.esri.android.map.ags;

/**
 * Runs ArcGISFeatureLayer2.initCallback on the executor thread it was submitted to from the
 * constructor.
 */
class DeferredLayerInitializer implements Runnable {
  final ArcGISFeatureLayer2 layer;

  DeferredLayerInitializer(final ArcGISFeatureLayer2 layer) {
    this.layer = layer;
  }

  public void run() {
    layer.initCallback();
  }
}
