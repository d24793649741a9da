/*
 * Runnable that turns the map view's Esri logo on or off according to the flag given at
 * construction.
 */
package com.esri.android.map;

class MapStateTask implements Runnable{
    final MapView mapView;
    final boolean enabled;

    MapStateTask(MapView mapView, boolean enabled) {
      this.mapView = mapView;
      this.enabled = enabled;
    }

    @Override
    public void run() {
      mapView.logoView.updateEsriLogo(enabled);
    }
  }
