/*
 * Receives the result of opening a web map. On success it stores the map's extent as the map
 * view's initial extent and passes the map to a WebMapLayerLoader, which loads its layers. On
 * failure, a LayerOpenListener handler decides whether to reopen with new credentials or cancel.
 * Any other handler, or none, makes the map view report an init error.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.status.BaseListener;
import com.esri.android.map.status.LayerOpenListener;
import com.esri.android.map.status.OpenResult;
import com.esri.core.map.Callback;
import com.esri.core.portal.WebMap;
import com.esri.core.security.UserCredentials;

class WebMapOpenCallback implements Callback {
  // mapView
  final MapView mapView;
  // handler to handle error
  final BaseListener errorHandler;
  // credentials
  final UserCredentials parameters;
  // executor
  final WebMapLayerLoader executor;
  // layer callback
  final WebMapLayerLoader.WebMapLayers layerCallback;
  // user payload
  final Object payload;

  WebMapOpenCallback(MapView mapView, BaseListener errorHandler, UserCredentials parameters, WebMapLayerLoader.WebMapLayers layerCallback,
      Object payload, WebMapLayerLoader executor) {
    this.mapView = mapView;
    this.errorHandler = errorHandler;
    this.parameters = parameters;
    this.layerCallback = layerCallback;
    this.payload = payload;
    this.executor = executor;
  }

  @Override
  public void onSuccess(final Object obj) {
    final WebMap webMap = (WebMap) obj;
    onWebMapLoaded(webMap);
  }

  @Override
  public void onError(final Throwable error) {

    // The instanceof test already rules out null, so a missing handler falls through to
    // reportInitError.
    if (errorHandler != null && errorHandler instanceof LayerOpenListener) {
      OpenResult<UserCredentials> result = ((LayerOpenListener) errorHandler).openWithError(mapView, null, null, null,
          error, parameters);
      if (result != null && result.getAction() != null)
        switch (result.getAction()) {
          // Reopens with the credentials the listener returned, keeping the same layer callback,
          // payload and handler. A repeat failure comes back to this method.
          case CONTINUE_OPEN_WITH_THE_PARAMETER: {
            Log.i("ArcGIS", "WebMap Action: CONTINUE_OPEN_WITH_THE_PARAMETER");
            mapView.loadWebMap(result.getValue(), layerCallback, payload, errorHandler);
          }
            break;
          default:
            Log.i("ArcGIS", "WebMap Action: CANCEL_OPEN");
            break;
        }
    } else
      mapView.reportInitError(error);

  }

  /**
   * Stores the web map's extent as the initial extent and loads its layers.
   * 
   * @param webMap the opened {@link WebMap}.
   */
  public void onWebMapLoaded(final WebMap webMap) {
    // The initial extent is set before the layers are loaded.
    mapView.initialExtent = webMap.getExtent();

    // update map content

    executor.execute(new WebMap[] { webMap });
  }

}
