/*
 * Runnable that, when run, calls doRefreshCallout on the given view.
 */
package com.esri.android.map;

class MapViewRedrawTask implements Runnable {

    final MapView view;

    MapViewRedrawTask(MapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.doRefreshCallout();
    }
}
