/*
 * On reset, posts a ViewRefreshTask to the view when a refresh, popup update or zoom notice is
 * pending; activation refreshes the callout.
 */
package com.esri.android.map;

class ViewRefreshListener implements ViewStateListener {

    final MapView view;

    ViewRefreshListener(MapView view) {
        this.view = view;
    }

    @Override
    public void reset() {
        if (view.needsRefresh || PopupWindowCallout.count() > 0 || view.zoomPending)
            view.post(new ViewRefreshTask(this));
    }

    @Override
    public void setActive(boolean active) {
        if (active)
            view.refreshCallout();
    }
}
