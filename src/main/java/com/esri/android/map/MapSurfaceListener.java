/*
 * On each map change, updates every popup callout for the view and replays the view's callout if
 * it is present but hidden.
 */
package com.esri.android.map;

class MapSurfaceListener implements MapSurface.MapChangeListener {

    final MapView view;

    MapSurfaceListener(MapView view) {
        this.view = view;
    }

    @Override
    public void onMapChanged() {
        PopupWindowCallout.updateAll(view);
        if (view.callout != null && !view.callout.isShowing())
            view.callout.replay();
    }
}
