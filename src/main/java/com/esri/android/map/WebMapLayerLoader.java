/*
 * Builds a web map's layers off the UI thread, then adds them to the MapView in onPostExecute. The
 * result is ordered as follows: non-reference base map layers or the custom leading layers come
 * first, then the operational layers, then the reference base map layers or the custom trailing
 * layers. The base map, leading and trailing layers are all marked hidden before they are added.
 * Load errors go to the map view, and the layers gathered before the failure are still returned
 * and added.
 */
package com.esri.android.map;

import android.os.AsyncTask;
import android.util.Log;

import com.esri.android.map.status.LayerOpenListener;
import com.esri.android.map.status.StatusListener;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WebMapLayerLoader extends AsyncTask<WebMap, Void, List<Layer>> {
  /**
   * Holds either a replacement base map (first constructor) or explicit leading and trailing
   * layers (second). Null lists become empty lists, so hasLayers and the loops never see null.
   */
  static class WebMapLayers {
    private final BaseMap webMap;
    private final List<Layer> leadingLayers;
    private final List<Layer> trailingLayers;

    public WebMapLayers(BaseMap webMap) {
      this.webMap = webMap;
      leadingLayers = Collections.emptyList();
      trailingLayers = Collections.emptyList();
    }

    public WebMapLayers(List<Layer> leading, List<Layer> trailing) {
      webMap = null;
      leadingLayers = leading == null ? Collections.<Layer> emptyList() : leading;
      trailingLayers = trailing == null ? Collections.<Layer> emptyList() : trailing;
    }

    public BaseMap getWebMap() {
      return webMap;
    }

    public List<Layer> getLeadingLayers() {
      return leadingLayers;
    }

    public List<Layer> getTrailingLayers() {
      return trailingLayers;
    }

    public boolean hasLayers() {
      return !leadingLayers.isEmpty() || !trailingLayers.isEmpty();
    }
  }

  private final LayerOpenListener renderingContext;
  private final WebMapLayers layers;
  private final MapView mapView;

  public WebMapLayerLoader(MapView map, WebMapLayers customLayers, LayerOpenListener context) {
    renderingContext = context;
    mapView = map;
    layers = customLayers;
  }

  protected List<Layer> loadLayers(WebMap... maps) {
    List<Layer> result = new ArrayList<Layer>();
    try {
      // Only the first web map is used. A null array or null first element returns an empty list,
      // while an empty array throws inside the try and goes to reportInitError.
      WebMap webMap = maps == null ? null : maps[0];
      if (webMap == null) {
        return result;
      }
      PortalItem item = webMap.getItem();
      Portal portal = item != null ? item.getSession() : null;
      LayerLoaderImpl layerLoader = new LayerLoaderImpl(webMap, mapView,
          portal, renderingContext);
      List<WebMapLayer> overlays = new ArrayList<WebMapLayer>();
      // With no custom layers, a base map given in WebMapLayers takes the place of the web map's
      // own base map. Reference layers are set aside so they can be loaded after the operational
      // layers.
      if (layers == null || !layers.hasLayers()) {
        BaseMap base = layers == null ? null : layers.getWebMap();
        if (base == null) {
          base = webMap.getBaseMap();
        }
        if (base != null && base.getLayers() != null && !base.getLayers().isEmpty()) {
          List<WebMapLayer> normal = new ArrayList<WebMapLayer>();
          for (WebMapLayer baseMapLayer : base.getLayers()) {
            if (baseMapLayer.isReference()) {
              overlays.add(baseMapLayer);
            } else {
              normal.add(baseMapLayer);
            }
          }

          List<Layer> baseMapLayers = layerLoader.loadLayers(normal);
          result.addAll(baseMapLayers);
          for (Layer layer: baseMapLayers) {
            layer.setHidden(true);
          }
        }
      }
      else {
        result.addAll(layers.getLeadingLayers());
        for (Layer layer: layers.getLeadingLayers()) {
          layer.setHidden(true);
        }
      }

      // Operational layers are always loaded between the two groups, so they sit in the middle of
      // the result list that addLayer receives in order.
      List<Layer> webLayers = layerLoader.loadLayers(webMap.getOperationalLayers());

      result.addAll(webLayers);
      if (layers == null || !layers.hasLayers()) {
        List<Layer> overlayLayers = layerLoader.loadLayers(overlays);
        result.addAll(overlayLayers);
        for (Layer layer : overlayLayers) {
          layer.setHidden(true);
        }
      }
      else {
        result.addAll(layers.getTrailingLayers());
        for (Layer layer : layers.getTrailingLayers()) {
          layer.setHidden(true);
        }
      }
    } catch (final UnsupportedOperationException e) {
      mapView.notifyStatusChanged(StatusListener.LayerStatus.fromCode(-3001));
      Log.e("ArcGIS", "Unsupported WebMap content.", e);
    } catch (final Throwable e) {
      mapView.reportInitError(e);
    }
    return result;
  }

  @Override
  protected List<Layer> doInBackground(WebMap... maps) {
    return loadLayers(maps);
  }

  @Override
  protected void onPostExecute(List<Layer> layers) {
    addLayersToMap(layers);
  }

  /**
   * Null entries are skipped, and nothing is added when there is no map view.
   */
  protected void addLayersToMap(List<Layer> layers) {
    super.onPostExecute(layers);
    if (mapView != null) {
      for (Layer layer : layers) {
        if (layer != null) {
          mapView.addLayer(layer);
        }
      }
    }
  }
}
