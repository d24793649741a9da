package com.esri.android.map.ags;

/**
 * Runs ArcGISImageServiceLayer.initCallback on the executor thread it was submitted to from the
 * constructor.
 */
class DeferredLayerInitializer implements Runnable {
  final ArcGISImageServiceLayer layer;

  DeferredLayerInitializer(final ArcGISImageServiceLayer layer) {
    this.layer = layer;
  }

  public void run() {
    layer.initCallback();
  }
}
