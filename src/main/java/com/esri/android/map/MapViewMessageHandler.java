/*
 * Handles status messages for a map view. Each message carries a status code under the "status"
 * key of its data bundle and, for layer events, the source object in msg.obj. Depending on the
 * status, it refreshes the view, replays a hidden callout, may start location display, and
 * forwards the status to the view's status listener. Load and failure events for layers go through
 * tryAcquireLayer, which changes the surface's shared state only for the surface's first layer,
 * under a lock on that state.
 */
package com.esri.android.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.esri.android.map.status.StatusListener;

class MapViewMessageHandler implements Handler.Callback {

    final MapView view;

    MapViewMessageHandler(MapView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        boolean notified = false;
        // Until the map is ready, every message is dropped and false is returned.
        if (view.isMapNotReady())
            return handled;
        Bundle args = msg.getData();
        int statusCode = args.getInt("status");
        StatusListener.LayerStatus status = StatusListener.LayerStatus.fromCode(statusCode);
        switch (status) {
        case INITIALIZED:
            view.refreshView();
            if (view.callout != null && !view.callout.isShowing())
                view.callout.replay();
            if (view.pendingLoad && (view.locationDisplayManager != null))
                view.locationDisplayManager.start();
            notified = dispatchObjectStatus(statusCode, view);
            break;
        case LAYER_LOADED:
            Layer layer = (Layer) msg.obj;
            view.postLogoUpdate(layer);
            // True only when this layer is the surface's first layer and the state was not already
            // 1. The listener then hears that the view, not the layer, is INITIALIZED.
            if (tryAcquireLayer(layer, 1)) {
                view.refreshView();
                if (view.statusListener != null)
                    view.statusListener.onStatusChanged(view, StatusListener.LayerStatus.INITIALIZED);
            }
            // For OSM, any tiled layer is applied. Otherwise its label must equal one of the
            // kind's URLs, and each matching entry calls applyBasemapView again.
            if (view.basemap != null && layer instanceof TiledServiceLayer) {
                TiledServiceLayer basemap = (TiledServiceLayer) layer;
                if (view.basemap.kind == ServiceType.ServiceKind.OSM) {
                    view.applyBasemapView(basemap);
                } else {
                    String[] names = view.basemap.kind.getUrls();
                    for (String name : names)
                        if (basemap.getLabel().equals(name))
                            view.applyBasemapView(basemap);
                }
            }
            notified = dispatchObjectStatus(statusCode, layer);
            break;
        case INITIALIZATION_FAILED:
            Object initFailedEntry = msg.obj;
            // the map view itself reports a failed initialization
            if (initFailedEntry == view) {
                // Only a state of 0 becomes -1; a state that is already 1 or -1 stays as it is.
                view.mapSurface.state.compareAndSet(0, -1);
                notified = dispatchObjectStatus(statusCode, view);
                break;
            }
            // Here msg.obj must be a Layer, or the cast throws. The listener hears about the layer
            // before reportInitFailure may report the view.
            notified = dispatchStatus(statusCode, initFailedEntry);
            reportInitFailure((Layer) initFailedEntry);
            break;
        case LAYER_LOADING_FAILED:
            Object loadingFailedEntry = msg.obj;
            notified = dispatchStatus(statusCode, loadingFailedEntry);
            reportInitFailure((Layer) loadingFailedEntry);
            break;
        default:
            break;
        }
        return notified;
    }

    boolean dispatchStatus(int statusCode, Object source) {
        boolean dispatched = false;
        if (view.statusListener != null) {
            StatusListener.LayerStatus layerStatus = StatusListener.LayerStatus.fromCode(statusCode);
            view.statusListener.onStatusChanged(source, layerStatus);
            dispatched = true;
        }
        return dispatched;
    }

    boolean dispatchObjectStatus(int statusCode, Object source) {
        boolean dispatched = false;
        if (view.statusListener != null) {
            StatusListener.LayerStatus layerStatus = StatusListener.LayerStatus.fromCode(statusCode);
            view.statusListener.onStatusChanged(source, layerStatus);
            dispatched = true;
        }
        return dispatched;
    }

    void reportInitFailure(Layer entry) {
        // If the view's own failure already set the state to -1, compareAndSet in tryAcquireLayer
        // fails, so the view is not reported as failed twice.
        if (tryAcquireLayer(entry, -1)) {
            if (view.statusListener != null && view.mapSurface.state.get() == -1)
                view.statusListener.onStatusChanged(view, StatusListener.LayerStatus.INITIALIZATION_FAILED);
        }
    }

    /**
     * Updates the map state if the given layer is the first (base) layer and
     * the map is not initialized yet.
     */
    private boolean tryAcquireLayer(Layer layer, int newState) {
        try {
            synchronized (view.mapSurface.state) {
                // Handles are compared, not the objects themselves. Once the state is 1, later
                // events leave it alone.
                if (view.mapSurface.layers.get(0).getHandle() != layer.getHandle() || view.mapSurface.state.get() == 1)
                    return false;
                if (newState == 1) {
                    view.mapSurface.state.set(1);
                    return true;
                }
                return view.mapSurface.state.compareAndSet(0, -1);
            }
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
