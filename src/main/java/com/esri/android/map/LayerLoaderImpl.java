/*
 * Turns a web map's layer definitions into map layers, keeping the order of the definitions.
 * loadLayers first looks up portal credentials for each definition. createLayerMap then routes
 * each definition by URL pattern or layer type: map services and unrecognized URLs are described
 * on the map view's task executor and come back as futures, while other kinds are built straight
 * away. loadLayers then waits on each future in turn, builds tiled, dynamic or feature layers from
 * the returned service description, and collects every non-null layer. Most builders finish in
 * applyLayerSettings, which copies the definition's settings, binds this loader as the layer's
 * callback and starts the load. Authentication failures during a load go through
 * CredentialListener, which retries with cached credentials before asking the caller's listener.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.LayerLoadTask.LoadResult;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISImageServiceLayer;
import com.esri.android.map.ags.ArcGISMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledLayer;
import com.esri.android.map.ags.MapServiceInfo;
import com.esri.android.map.bing.BingMapLayer;
import com.esri.android.map.image.DynamicServiceLayer;
import com.esri.android.map.image.KmlLayer;
import com.esri.android.map.image.WmtsTiledLayer;
import com.esri.android.map.osm.OpenStreetMapLayer;
import com.esri.android.map.status.LayerOpenListener;
import com.esri.android.map.status.OpenResult;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.CredentialCache;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.attachments.DescriptionTask;
import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.internal.tasks.wms.request.WmsBoundingBox;
import com.esri.core.internal.tasks.wms.request.WmsCapabilities;
import com.esri.core.internal.tasks.wms.request.WmsLayer;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicUtils;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.xml.wmts.LayerHandler;
import com.esri.core.xml.wmts.WmtsCapabilities;
import com.esri.core.portal.PopupInfo;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.portal.WebMapSubLayer;
import com.esri.core.portal.WebMapLayers;
import com.esri.core.security.UserCredentials;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.layerinfo.MapServerInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Creates the map layers of a web map from their layer definitions. Service
 * descriptions are loaded in parallel, with credentials looked up in advance.
 */
class LayerLoaderImpl implements LayerLoader {
  
  /**
   * The web map being loaded; it is passed to every load task and listener callback, and its
   * extent becomes each layer's initial extent.
   */
  private final WebMap connection;
  private final MapView mapView;
  /**
   * Portal whose credentials prepareCredentials uses; when it is null, no credentials are looked
   * up in advance.
   */
  private final Portal portalUser;
  /**
   * Caller's listener, possibly null; when it is null, load outcomes are not forwarded and
   * credential requests return null.
   */
  private final LayerOpenListener layerListener;
  /**
   * Filled by prepareCredentials and read by URL whenever a layer or describe task is created, so
   * lookups must be submitted before createLayerMap runs.
   */
  private final CredentialCache credentialCache = new CredentialCache();
  /**
   * Spatial reference of the first base-map map service seen in loadLayers; it stays null until
   * then and decides whether KML layers are reprojected.
   */
  private SpatialReference spatialReference = null;
  /**
   * Definitions whose credential lookup was interrupted; created lazily, so null means none
   * failed. createLayerMap skips its members.
   */
  private Set<WebMapLayer> failedLayers;
  
  public LayerLoaderImpl(WebMap connection, MapView mapView,
      Portal portalUser, LayerOpenListener layerListener) {
    this.connection = connection;
    this.mapView = mapView;
    this.portalUser = portalUser;
    this.layerListener = layerListener;
  }

  /**
   * Blocks the calling thread: each queued describe task is awaited with Future.get, in definition
   * order because createLayerMap returns a LinkedHashMap. A null or empty list returns an empty
   * list without touching credentials. Exceptions from a task, or from building a layer from its
   * result, propagate to the caller.
   */
  public List<Layer> loadLayers(List<WebMapLayer> layers)
      throws Exception {
    List<Layer> opLayers = new ArrayList<>();
    if (layers == null || layers.isEmpty()) {
      return opLayers;
    }
    
    // Must run before createLayerMap, which reads failedLayers and the credential cache filled
    // here.
    prepareCredentials(layers, portalUser);
    
    // create layers
    Map<WebMapLayer, Object> layersMap = createLayerMap(layers);
    for (Map.Entry<WebMapLayer, Object> entry : layersMap.entrySet()) {
      Object value = entry.getValue();
      // Null values come from builders that could not make a layer, such as a Bing layer without a
      // key or a feature collection without sub layers.
      if (value == null)
        continue;
      WebMapLayer layerDef = entry.getKey();

      Layer layer = null;

      if (value instanceof Future<?>) {
        @SuppressWarnings("unchecked")
        Future<LoadResult<?>> future = (Future<LoadResult<?>>) value;

        // Waits here until the describe task submitted in createLayerMap has finished.
        Object loadResult = future.get();
        if (loadResult == null) {
          continue;
        }
        LoadResult result = (LoadResult) loadResult;

        if (result != null && result.value instanceof MapServerInfo) {
          // dynamic map layer or tiled layer
          MapServerInfo mapServerInfo = (MapServerInfo) result.value;
          // The first base map layer determines the spatial reference used
          // for the following layers.
          spatialReference = (spatialReference == null && result.value != null
              && layerDef != null && layerDef.isBaseMapLayer) ? mapServerInfo
              .getSpatialReference() : spatialReference;
          // Tiled versus dynamic is decided against the reference fixed so far. The first base map
          // is therefore compared with its own reference and becomes tiled whenever its service
          // has tile info.
          layer = createArcGISLayer(layerDef, result, spatialReference);
        } else if (result != null && result.value != null
            && result.value instanceof LayerInfo) {
          // feature layer
          LayerInfo layerInfo = (LayerInfo) result.value;

          // Any other described type yields no layer, and the definition is dropped.
          if ("Feature Layer".equals(layerInfo.getType())) {
            layer = createFeatureLayerFromService(layerDef, layerInfo);
          }

        }
      } else if (value instanceof KmlLayer) {
        // KML layers are built in WGS84; when the fixed reference uses another wkid, the layer is
        // switched to that wkid before loading.
        if ((spatialReference != null)
            && spatialReference.getWkid() != SpatialReference.WGS84_WKID)
          ((KmlLayer) value).setSpatialReference(SpatialReference
              .fromWkid(spatialReference.getWkid()));

        layer = (KmlLayer) value;

        // KML layers are started here rather than in createKmlLayer, so the reference change above
        // is in place before loading begins.
        layer.startLoad();
      } else
        layer = (Layer) value;

      if (layer != null) {
        opLayers.add(layer);
      }
    }
    
    return opLayers;
  }

  /**
   * Submits one credential lookup per definition into the credential cache. Nothing is done when
   * there is no portal or the portal has no credentials.
   */
  private void prepareCredentials(List<WebMapLayer> layers, Portal portal) {
    if (portal == null || portal.getCredentials() == null) {
      // no portal credentials to look up
      return;
    }
    if (portal.getCredentials().getToken() == null) {
      // request the portal info while no token is present yet
      try {
        // Without a token the portal info is fetched first; if that fails, no lookup is submitted
        // for any layer.
        portal.getPortalInfo();
      } catch (Exception e) {
        return;
      }
    }
    // look up credentials per layer; remember layers whose lookup was
    // interrupted
    for (WebMapLayer layer : layers) {
      try {
        credentialCache.submitLookup(portal, layer);
      } catch (Exception ex) {
        // Only an interruption marks a layer as failed. Any other lookup error is ignored, and the
        // layer is still built, just without a cached credential.
        if (ex instanceof InterruptedIOException) {
          if (failedLayers == null) {
            failedLayers = new HashSet<>();
          }
          failedLayers.add(layer);
        }
      }
    }
  }
  
  /**
   * Runs the task synchronously on the calling thread for a bound layer. A fresh
   * CredentialListener is used, so its retry memory covers this one load only.
   */
  @Override
  public <T> LoadResult<T> loadLayer(final CredentialedTask<T> task,
      final Layer layer, final WebMapLayer mapLayer) throws Exception {
    return new LayerLoadTask<T>(task, connection, mapView, mapLayer,
        new CredentialListener()).load();
  }
  
  @Override
  public void onLoadFailed(WebMapLayer layerDef, Layer layer, UserCredentials userCredential) {
    // a KML layer other than the first map layer is loaded again in the map's
    // spatial reference
    if (layer instanceof KmlLayer && layer != mapView.getLayerAt(0))
    {
      layer.setSpatialReference(mapView
          .getSpatialReference());
      layer.startLoad();
    }
    
    if (layerListener != null) {
      layerListener.onOpened(mapView, connection, layerDef, layer,
          userCredential);
    }
  }
  
  /**
   * Maps each definition to a started Layer, a Future of a describe task, or null. Definitions
   * whose builder threw get no entry. URL patterns are tested before layer types, so a URL
   * starting with "BingMaps" becomes a Bing layer whatever its declared type.
   */
  private Map<WebMapLayer, Object> createLayerMap(
      final List<WebMapLayer> layerDefinitions) {
    
    LinkedHashMap<WebMapLayer, Object> layers = new LinkedHashMap<>();
    for (WebMapLayer layerDef : layerDefinitions) {
      if (layerDef == null) {
        continue;
      }
      // layers whose credential lookup was interrupted are skipped
      if (failedLayers != null && failedLayers.contains(layerDef)) {
        continue;
      }
      final String url = layerDef.getUrl();

      // A definition without a URL yields a group layer only when it carries a feature collection
      // or has the feature-collection type; otherwise it gets no entry.
      if (url == null) {
        // group layer
        if (layerDef.getFeatureCollection() != null
            || layerDef.getLayerType() == WebMapLayer.LayerType.FEATURE_COLLECTION) {
          layers.put(layerDef, createGroupLayer(layerDef));
        }
      } else if (url.matches(".+/MapServer/?$")) {
        // map service
        try { 
          // The regex matches service roots only: "…/MapServer" and "…/MapServer/" reach this
          // branch, while "…/MapServer/3" falls through to the feature branch. A submit failure is
          // logged and leaves no entry.
          Future<LoadResult<MapServerInfo>> future = mapView.mapSurface.executors.taskExecutor
              .submit(new LayerLoadTask<MapServerInfo>(new DescriptionTask(
                  url, credentialCache.getCredential(url)), connection,
                  mapView, layerDef, new CredentialListener()));
          layers.put(layerDef, future);
        } catch (Exception e) {
          Log.e("ArcGIS", "Failed to load a map layer!", e);
        }
      } else if (url.contains("/FeatureServer")
          || url.matches(".+/MapServer/\\d+.*")) {
        // feature layer
        try {
          // Reached by any URL containing "/FeatureServer" or by a numbered MapServer sub layer;
          // creation errors are swallowed and leave no entry.
          Layer layer = createFeatureLayer(layerDef);
          layers.put(layerDef, layer);
        } catch (Exception e) {
        }
      } else if (url.contains("/ImageServer")) {
        // image service
        try {
          // Creation errors are swallowed here as well, leaving no entry.
          Layer layer = createImageLayer(layerDef);
          layers.put(layerDef, layer);
        } catch (Exception e) {
        }
      } else if (url.startsWith("BingMaps")) {
        Layer layer = createBingLayer(layerDef);
        layers.put(layerDef, layer);
      } else if (url.startsWith("OpenStreetMap")) {
        Layer layer = createOpenStreetMapLayer(layerDef);
        layers.put(layerDef, layer);
      } else if (layerDef.getLayerType() == WebMapLayer.LayerType.CSV) {
        // CSV Layer
        Layer layer = createCsvLayer(layerDef);
        layers.put(layerDef, layer);
      } else if (layerDef.getLayerType() == WebMapLayer.LayerType.WMS) {
        // WMS Layer
        Layer layer = createWmsLayer(layerDef);
        layers.put(layerDef, layer);
      } else if (layerDef.getLayerType() == WebMapLayer.LayerType.WMTS) {
        // WMTS Layer
        Layer layer = createWmtsLayer(layerDef);
        layers.put(layerDef, layer);
      } else if (layerDef.getLayerType() == WebMapLayer.LayerType.KML) {
        Layer layer = createKmlLayer(layerDef);
        layers.put(layerDef, layer);
      } else {
        // Unrecognized URLs are described asynchronously; loadLayers later decides from the result
        // whether a layer can be made.
        try {
          // Try service descriptions
          layers.put(layerDef, mapView.mapSurface.executors.taskExecutor
              .submit(new LayerLoadTask<Object>(new ResultTask(url,
                  credentialCache.getCredential(url)), connection,
                  mapView, layerDef, new CredentialListener())));
        } catch (Exception e) {
          // If the task cannot be submitted, an operational layer only raises a status change,
          // while a base map reports an init error on the map view.
          if (!layerDef.isBaseMapLayer) {
            // only notify not the base map layers
            mapView.notifyStatusChanged(StatusListener.LayerStatus
                .fromCode(-3002));
          } else {
            mapView.reportInitError(new UnsupportedOperationException(
                "WebMap.Layer: " + url));
          }
        }
      }
    }
    return layers;
  }

  /**
   * Builds a tiled layer when the service has tile info and either no map reference is fixed yet
   * or the fixed one equals the service's; otherwise builds a dynamic layer. result.info holds the
   * credentials the load task ended with.
   */
  private Layer createArcGISLayer(WebMapLayer layerDefinition,
      LoadResult<MapServerInfo> result, SpatialReference mapSpatialReference)
      throws Exception {
    MapServerInfo layerInfo = result.value;
    Layer layer = null;
    UserCredentials interceptor = result.info;
    if (layerInfo.getTileInfo() != null
        && (mapSpatialReference == null || EsriJsonUtils
            .isSameSpatialReference(mapSpatialReference,
                layerInfo.getSpatialReference()))) {
      layer = new ArcGISTiledLayer(layerDefinition.getUrl(), interceptor,
          false);
    } else {
      layer = new ArcGISMapServiceLayer(layerDefinition.getUrl(),
          layerDefinition.getVisibleLayers(),
          layerDefinition.getInvisibleLegendLayers(), interceptor, false);
      // parse the per-layer definition expressions
      if (layerDefinition.getLayers() != null
          && layerDefinition.getLayers().size() > 0) {
        // Keyed by sub layer id and holding each sub layer's definition expression; sub layers
        // without one are left out.
        Map<Integer, String> layerNames = new HashMap<>();
        for (WebMapSubLayer subLayer : layerDefinition.getLayers()) {
          String expression = parseDefinitionExpression(subLayer.getId(),
              subLayer.getLayerDefinition());
          if (expression != null) {
            layerNames.put(subLayer.getId(), expression);
          }
        }
        ((ArcGISMapServiceLayer) layer).setLayerNames(layerNames);
      }
    }
    // The service description is kept as the layer's tag.
    layer.setTag(layerInfo);
    layer = applyLayerSettings(layerDefinition, layer);

    return layer;
  }

  /**
   * Builds a feature layer before any service description is known, so the tag can hold at most
   * the capabilities string.
   */
  private Layer createFeatureLayer(WebMapLayer layerDefinition)
      throws Exception {
    return createFeatureLayerFromService(layerDefinition, (LayerInfo) null);
  }

  private Layer createFeatureLayerFromService(final WebMapLayer layerDef,
      LayerInfo layerInfo) throws Exception {

    String layerDefinition = layerDef.getLayerDefinition();

    // The definition's mode is mapped by enum name; a name that ArcGISFeatureLayer.LayerMode lacks
    // makes valueOf throw IllegalArgumentException to the caller.
    ArcGISFeatureLayer.LayerMode layerMode = layerDef.getLayerMode() == null ? null
        : ArcGISFeatureLayer.LayerMode.valueOf(layerDef.getLayerMode().toString());
    Layer layer = new ArcGISFeatureLayer(layerDef.getUrl(),
        layerDefinition, layerMode, false, credentialCache.getCredential(
            layerDef.getUrl()));

    String privileges = layerDef.getCapabilities();
    // With a description, non-empty capabilities from the definition overwrite those on that
    // LayerInfo object; without one, the capabilities string itself becomes the tag.
    if (layerInfo != null) {
      layer.setTag(layerInfo);
      if (privileges != null && privileges.length() > 0) {
        layerInfo.setCapabilities(privileges);
      }
    } else if (privileges != null && privileges.length() > 0) {
      layer.setTag(privileges);
    }
    layer = applyLayerSettings(layerDef, layer);
    return layer;
  }

  /**
   * Builds a group layer with one feature layer per sub layer of a feature collection. The
   * collection is read from the portal item named by the item id, or else taken from the
   * definition itself. Returns null when no collection with sub layers is found; fetch and parse
   * errors are only printed.
   */
  private GroupLayer createGroupLayer(final WebMapLayer layerDef) {
    GroupLayer layer = null;
    WebMapLayers layers = null;
    String itemID = layerDef.getItemId();
    if (itemID != null && itemID.length() > 0) {
      JsonParser parser = null;
      try {
        // The item is fetched with the web map item's session, so this path finds nothing when the
        // web map has no item.
        PortalItem item = connection.getItem();
        if (item != null) {
          PortalItem portalItem = PortalItem.fetchItem(item.getSession(),
              itemID);
          parser = EsriJsonUtils.createStreamParser(portalItem.fetchData());
          // Moves the parser onto the first token before parse reads the collection.
          parser.nextToken();
          layers = WebMapLayers.parse(parser);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Runs on success and on failure, so the stream parser is closed in every case once it
        // exists.
        if (parser != null) {
          try {
            parser.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }
    } else {
      layers = layerDef.getFeatureCollection();
    }

    if (layers != null && layers.getLayers() != null
        && layers.getLayers().size() > 0) {
      layer = new GroupLayer();
      layer.setSourceName(layerDef.getTitle());
      layer.bindServices(this, layerDef);

      for (int i = 0; i < layers.getLayers().size(); i++) {
        WebMapSubLayer layerDefinition = (WebMapSubLayer) layers.getLayers().get(i);
        String layerDef2 = layerDefinition.getLayerDefinition();

        FeatureSet featureSet = layerDefinition.getFeatureSet();
        GraphicUtils.setTextFromAttributes(featureSet);
        ArcGISFeatureLayer l = new ArcGISFeatureLayer(layerDef2, null,
            featureSet, null, false);

        // Sub layers do not go through applyLayerSettings, so extent, visibility, popups, opacity
        // and hiding are copied here and each load is started explicitly.
        if (connection != null) {
          l.setInitialExtent(connection.getExtent());
        }
        if (!layerDef.isVisible()) {
          l.setVisible(false);
        }

        MapServiceInfo info = null;
        if (layerDefinition.getPopupInfo() != null) {
          info = new MapServiceInfo(layerDefinition.getPopupInfo());
          applyScaleRange(info, layerDef);
          info.setFeatureCollection(true);
        }

        Map<Integer, MapServiceInfo> subLayerInfoMap = new HashMap<>();
        // The popup info goes under key 0 even when it is null, so every sub layer gets a
        // one-entry map.
        subLayerInfoMap.put(0, info);
        l.setSubLayerInfoMap(subLayerInfoMap);
        l.setOpacity(layerDef.getOpacity());
        l.setHidden(layerDef.isBaseMapLayer);
        l.startLoad();

        layer.addLayer(l);
      }
      // Legend display follows the collection's showLegend flag rather than the definition's.
      layer.setEnabled(layers.isShowLegend());
    }

    return layer;
  }

  /**
   * Copies the image-service parameters from the definition onto the layer; applyLayerSettings
   * then starts the load.
   */
  private Layer createImageLayer(WebMapLayer layerDefinition) throws Exception {
    ImageServiceParameters imageParams = new ImageServiceParameters();
    imageParams.setBandIds(layerDefinition.getBandIds());
    imageParams.setRenderingRule(layerDefinition.getRenderingRule());
    imageParams.setMosaicRule(layerDefinition.getMosaicRule());
    imageParams.setFormat(layerDefinition
        .getImageFormat());
    imageParams.setCompressionQuality(layerDefinition
        .getCompressionQuality());
    imageParams.setInterpolation(layerDefinition
        .getInterpolation());
    imageParams.setNoData(layerDefinition.getNoData());

    imageParams.setNoDataInterpretation(layerDefinition
        .getNoDataInterpretation());
    ArcGISImageServiceLayer layer = new ArcGISImageServiceLayer(
        layerDefinition.getUrl(), imageParams,
        credentialCache.getCredential(layerDefinition.getUrl()),
        false);
    layer.setUrl(layerDefinition.getLayerDefinition());
    return applyLayerSettings(layerDefinition, layer);
  }

  /**
   * Uses the map view's app id as the Bing key. When it is blank, the key is taken from the info
   * of the portal named in the definition.
   */
  private Layer createBingLayer(WebMapLayer layerDef) {
    String appID = mapView.appId;
    if (appID == null || appID.trim().equals("")) {
      try {
        String portalUrl = layerDef.getPortalUrl();
        if (portalUrl != null) {
          if (portalUrl.contains("/sharing")) {
            portalUrl = portalUrl.substring(0,
                portalUrl.indexOf("/sharing"));
          }
          // Web map credentials are sent only when that root equals the web map's portal URL,
          // ignoring scheme and case; otherwise the portal is queried without credentials.
          UserCredentials cred = sameHost(
              portalUrl,
              connection != null && connection.getItem() != null ? connection.getItem().getSession()
                  .getPortalUrl() : null) ? connection.getCredentials()
              : null;
          Portal portal = new Portal(portalUrl, cred);
          appID = portal.getPortalInfo().getBingKey();
        }
      } catch (Exception e) {
        Log.e("ArcGIS", "", e);
      }

      // Still no key: a status change is raised and null is returned, which loadLayers skips.
      if (appID == null || appID.trim().equals("")) {
        Exception e = new UnsupportedOperationException(
            "A Bing Maps layer cannot be created if no appID "
                + "is provided. Please provide a valid appID.");
        Log.e("ArcGIS", "Missing AppId:", e);
        mapView.notifyStatusChanged(StatusListener.LayerStatus
            .fromCode(-1005));
        return null;
      }
    }
    // The style label is the URL minus its "BingMaps" prefix, e.g. "BingMapsAerial" gives
    // "Aerial".
    BingMapLayer.BingMapStyle mapType = BingMapLayer.BingMapStyle
        .fromLabel(layerDef.getUrl().replaceFirst("BingMaps", ""));
    BingMapLayer layer = new BingMapLayer(appID, mapType, false);

    return applyLayerSettings(layerDef, layer);
  }

  private Layer createOpenStreetMapLayer(WebMapLayer layerDef) {
    Layer layer = new OpenStreetMapLayer(false);

    layer = applyLayerSettings(layerDef, layer);
    return layer;
  }

  /**
   * Built in WGS84 and not started; loadLayers may change its spatial reference before starting
   * it. Settings are copied here directly because applyLayerSettings would start the load.
   */
  private Layer createKmlLayer(WebMapLayer layerDefinition) {
    String url = layerDefinition.getUrl();
    final KmlLayer kmlLayer = new KmlLayer(url,
        SpatialReference.fromWkid(SpatialReference.WGS84_WKID), false);
    kmlLayer.setSourceName(layerDefinition.getTitle());
    kmlLayer
        .bindServices(this, layerDefinition);

    int[] folderIds = layerDefinition.getVisibleFolders();
    if (folderIds != null && folderIds.length > 0) {
      List<Integer> folders = new ArrayList<>();
      for (int id : folderIds) {
        folders.add(new Integer(id));
      }
      // only update tag if list of visible folders is nonempty.
      kmlLayer.setTag(folders);
    }
    kmlLayer.setOpacity(layerDefinition.getOpacity());
    kmlLayer.setVisible(layerDefinition.isVisible());
    kmlLayer.setMinScale(layerDefinition.getMinScale());
    kmlLayer.setMaxScale(layerDefinition.getMaxScale());
    return kmlLayer;
  }

  private Layer createCsvLayer(WebMapLayer layerDefinition) {
    String layerDef = layerDefinition.getLayerDefinition();

    // The delimiter, CSV URL and latitude/longitude field names all come from the definition.
    CsvFeatureLayer.CsvConfig config = new CsvFeatureLayer.CsvConfig();
    config.delimiter = layerDefinition.getColumnDelimiter();
    config.url = layerDefinition.getUrl();
    config.latitudeField = layerDefinition.getLatitudeFieldName();
    config.longitudeField = layerDefinition.getLongitudeFieldName();
    
    Layer layer = new CsvFeatureLayer(layerDef, config, false);
    layer = applyLayerSettings(layerDefinition, layer);
    return layer;
  }

  /**
   * Builds WMS capabilities from the definition instead of requesting them from the service; they
   * reach the layer as its tag.
   */
  private Layer createWmsLayer(WebMapLayer layerDefinition) {
    WmsCapabilities wmsCapabilities = new WmsCapabilities();

    String version = layerDefinition.getVersion();
    wmsCapabilities.setCrs(version);
    wmsCapabilities.setGetMapUrl(layerDefinition.getMapUrl());

    // the bounding box reference depends on the WMS version
    WmsBoundingBox bbox = new WmsBoundingBox();
    // Version "1.3.0" uses CRS:84 and any other version uses EPSG:4326; a null version makes
    // equals throw.
    if (version.equals("1.3.0"))
      bbox.setSrs(WmsBoundingBox.CRS_84);
    else
      bbox.setSrs(WmsBoundingBox.EPSG_4326);
    bbox.setExtent(layerDefinition.getExtent());
    wmsCapabilities.setBoundingBox(bbox);

    if (layerDefinition.getSpatialReferences() != null
        && layerDefinition.getSpatialReferences().size() > 0) {
      // Each listed reference becomes an "EPSG:" code from its wkid, e.g. wkid 4326 gives
      // "EPSG:4326".
      List<String> srsCodes = new ArrayList<>();
      Iterator<?> iterator = layerDefinition.getSpatialReferences().iterator();
      while (iterator.hasNext())
        srsCodes.add("EPSG:" + ((SpatialReference) iterator.next()).getWkid());
      wmsCapabilities.setLayerNames(srsCodes);
    }
    
    // sub layers of the service
    if (layerDefinition.getLayers() != null
        && layerDefinition.getLayers().size() > 0) {
      // Sub layers become flat root layers carrying only name, title and legend URL.
      List<WmsLayer> rootLayers = new ArrayList<>();
        for (WebMapSubLayer layer : layerDefinition.getLayers()) {
          WmsLayer curLayer = new WmsLayer();
          curLayer.setName(layer.getName());
          curLayer.setTitle(layer.getTitle());
          curLayer.setLegendUrl(layer.getLegendUrl());
          rootLayers.add(curLayer);
      }
      wmsCapabilities.setRootLayers(rootLayers);
    }
    
    // The visible layer names are passed as an array, or as null when the definition has none.
    DynamicServiceLayer webMapLayer = new DynamicServiceLayer(
        layerDefinition.getUrl(), null, true, layerDefinition
            .getVisibleLayerNames() != null ? layerDefinition
            .getVisibleLayerNames().toArray(new String[0])
            : null, null, false);
    webMapLayer.setTag(wmsCapabilities);
    Layer layer = applyLayerSettings(layerDefinition, webMapLayer);
    return layer;
  }

  private Layer createWmtsLayer(WebMapLayer layerDefinition) {
    // The tiled layer uses the first layer of capabilities derived from the definition, the tile
    // info's spatial reference and the template URL.
    WmtsCapabilities wmtsCap = new WmtsCapabilities(layerDefinition);
    WmtsTiledLayer wmstLayer = new WmtsTiledLayer(
        (LayerHandler) wmtsCap.getLayers().get(0), layerDefinition
            .getTileInfo().getSpatialReference(), layerDefinition.getTemplateUrl());
    Layer layer = applyLayerSettings(layerDefinition, wmstLayer);
    return layer;
  }
  
  /**
   * Parse the definition expression of the specified layer from the specified
   * JSON string
   * 
   * @param layerId
   *          For logging: the ID of the layer to be parsed from the string
   * @param stream
   *          The JSON string to parse for layer expression
   * @return the definition expression, or null if none is found
   */
  private String parseDefinitionExpression(int layerId,
      String stream) {
    // Reads only the fields of the outer object, e.g. {"definitionExpression":"POP > 1000"} gives
    // "POP > 1000"; when the field repeats, the last value wins.
    String expression = null;
    try {
      if (stream != null) {
        JsonParser parser = EsriJsonUtils.createStringParser(stream);

        if (parser != null) {
          // advance to the "current token"
          parser.nextToken();

          // The current token has to be the opening tag
          if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
            String name = null;
            // now parse the properties of the current object
            while (parser.nextToken() != JsonToken.END_OBJECT) {
              name = parser.getCurrentName();
              // advance to the value token
              parser.nextToken();
              if ("definitionExpression".equals(name)) {
                expression = parser.getText();
              }
            } // name loop
          }
        }
      }
    } catch (Exception ex) {
      // Errors are logged at info level, and whatever expression was read before the error is
      // returned.
      Log.i("ArcGIS",
          "Failed to parse the layer expression for layer :" + layerId, ex);
    }
    return expression;
  }

  /**
   * Copies the definition's settings onto the layer, binds it and starts it, returning the same
   * layer. Loading starts only after every setting is applied. With a null definition, only
   * extent, binding and start happen.
   */
  private Layer applyLayerSettings(WebMapLayer layerDef, Layer layer) {
    Map<Integer, MapServiceInfo> infoMap = null;
    Map<Integer, String> attributes = null;
    if (layerDef != null) {
      layer.setSourceName(layerDef.getTitle());

      if (!layerDef.isVisible()) {
        layer.setVisible(false);
      }

      // With sub layers, each sub layer with a popup gets a popup info under its id. Each sub
      // layer also gets a URL, by default the layer URL plus "/" plus the id, e.g. ".../MapServer"
      // with id 2 gives ".../MapServer/2".
      if (layerDef.getLayers() != null) {
        if (!layerDef.getLayers().isEmpty()) {
          infoMap = new HashMap<>();
          attributes = new HashMap<>();
          for (WebMapSubLayer subLayer : layerDef.getLayers()) {
            if (subLayer.getPopupInfo() != null) {
              MapServiceInfo info = new MapServiceInfo(
                  subLayer.getPopupInfo());
              applyScaleRange(info, layerDef);
              infoMap.put(subLayer.getId(), info);
            }

            String subUrl = null;

            if (subLayer.getLayerUrl() == null) {
              StringBuilder sb = new StringBuilder(layerDef.getUrl());
              sb.append("/").append(subLayer.getId());
              subUrl = sb.toString();
            } else {
              subUrl = subLayer.getLayerUrl();
            }

            if (subUrl != null) {
              attributes.put(subLayer.getId(), subUrl);
            }
          }
        }
      } else {
        // Without sub layers, a single popup goes under key 0; its attribute is the popup title
        // when non-blank, otherwise the layer URL.
        PopupInfo popupInfo = layerDef.getPopupInfo();
        if (popupInfo != null) {
          infoMap = new HashMap<>();
          attributes = new HashMap<>();

          MapServiceInfo info = new MapServiceInfo(popupInfo);
          applyScaleRange(info, layerDef);
          infoMap.put(0, info);

          if (popupInfo.getTitle() != null
              && popupInfo.getTitle().trim().length() > 0) {
            attributes.put(0, popupInfo.getTitle());
          } else {
            attributes.put(0, layerDef.getUrl());
          }
        }
      }

      // With popups disabled the info map is not set, but the attributes below still are.
      if (!layerDef.isDisablePopup()) {
        layer.setSubLayerInfoMap(infoMap);
      }

      layer.setAttributes(attributes);

      layer.setMinScale(layerDef.getMinScale());
      layer.setMaxScale(layerDef.getMaxScale());
      layer.setOpacity(layerDef.getOpacity());
      // Base-map layers are marked hidden.
      layer.setHidden(layerDef.isBaseMapLayer);
      layer.setEnabled(layerDef.isShowLegend());
    }

    if (connection != null) {
      layer.setInitialExtent(connection.getExtent());
    }

    // Binding makes this loader the target of the layer's loadLayer and onLoadFailed calls.
    layer.bindServices(this, layerDef);

    layer.startLoad();

    return layer;
  }

  /**
   * Copies the definition's min and max scale onto the popup info.
   */
  private void applyScaleRange(MapServiceInfo info, WebMapLayer layerDef) {
    info.setMinScale(layerDef.getMinScale());
    info.setMaxScale(layerDef.getMaxScale());
  }

  private boolean sameHost(String url1, String url2) {
    url1 = stripScheme(url1);
    url2 = stripScheme(url2);
    return url1.equalsIgnoreCase(url2);
  }

  private String stripScheme(String url) {
    if (url != null) {
      if (url.startsWith("https://")) {
        url = url.substring(7); // strip for comparison including
                                    // slashes
      } else {
        url = url.substring(6); // strip for comparison including
                                    // slashes
      }
    }
    return url;
  }
  
  /**
   * Handles load errors for one load task: it tries credentials cached for the service before
   * asking the caller's listener. A new instance is made per task, so its fields track a single
   * layer's attempts.
   */
  private class CredentialListener implements LayerOpenListener {
    // remember last credential so we don't loop forever trying the same
    // credential
    UserCredentials lastCredential = null;
    // set once the layer belongs to the system owning the web map
    boolean ownerChecked = false;

    /**
     * Returns a credential to retry with, the caller's answer, or null to give up.
     */
    @Override
    public OpenResult<UserCredentials> openWithError(MapView mapView,
        WebMap connection, WebMapLayer layerDef, Layer layer, Throwable error,
        UserCredentials currentCredential) {
      try {
        // Any failure here, e.g. a web map without an item, is logged and the layer is treated as
        // not owned.
        String systemUrl = connection.getItem().getSession().getPortalUrl();
        if (layerDef.matchesService(systemUrl)) {
          ownerChecked = true;
        }
      } catch (Exception e) {
        Log.e("ArcGIS", "Failed to check the service owning system URL",
            e);
      }
      if (layerListener == null) {
        return null;
      }
      // For layers of the web map's own portal, the caller only sees the error; its answer is
      // ignored and null is returned.
      if (ownerChecked) {
        layerListener.openWithError(mapView, connection, layerDef, layer,
            error, currentCredential);
        return null;
      }

      // reduce the layer URL to its service URL where possible
      String url = layerDef.getUrl();
      StringBuilder builder = new StringBuilder();
      int firstMapServer = url.indexOf("MapServer");
      if (firstMapServer > 0) {
        builder.append(url.substring(0, firstMapServer));
        builder.append("MapServer");
        url = builder.toString();
      } else {
        int firstFeatureServer = url.indexOf("FeatureServer");
        if (firstFeatureServer > 0) {
          builder.append(url.substring(0, firstFeatureServer));
          builder.append("FeatureServer");
          url = builder.toString();
        } else {
          int firstImageServer = url.indexOf("ImageServer");
          if (firstImageServer > 0) {
            builder.append(url.substring(0, firstImageServer));
            builder.append("ImageServer");
            url = builder.toString();
          }
        }
      }
      if (url != null) {
        // The credential map is shared statically, so every read and write below holds its lock.
        synchronized (AuthProvider.credentialsByUrl) {
          UserCredentials cred = AuthProvider.credentialsByUrl.get(url);
          // A credential already tried is not offered again, so a rejected credential leads to
          // asking the caller instead of retrying it forever.
          if (cred != null && cred != lastCredential) {
            // found a fresh credential, use it (i.e. retry with it)
            lastCredential = cred;
            return new OpenResult<>(
                OpenResult.OpenAction.CONTINUE_OPEN_WITH_THE_PARAMETER,
                cred);
          }
          // otherwise look for a credential stored under the URL prefix
          // made of host and first path segment
          String u = null;
          Matcher m = Pattern.compile("^https?://.+?/.+?/").matcher(url);
          if (m.find()) {
            u = m.group();
            cred = AuthProvider.credentialsByUrl.get(u);
            if (cred != null && cred != lastCredential) {
              // found a fresh credential, use it (i.e. retry with it)
              lastCredential = cred;
              return new OpenResult<>(
                  OpenResult.OpenAction.CONTINUE_OPEN_WITH_THE_PARAMETER,
                  cred);
            }
          }
          OpenResult<UserCredentials> res = layerListener
              .openWithError(mapView, connection, layerDef, layer, error,
                  currentCredential);
          // A credential chosen by the caller is remembered and stored under the service URL and
          // the prefix, so later layers on the same server find it.
          if (res != null
              && res.getAction() == OpenResult.OpenAction.CONTINUE_OPEN_WITH_THE_PARAMETER) {
            UserCredentials c = res.getValue();
            lastCredential = c;
            AuthProvider.credentialsByUrl.put(url,
                res.getValue());
            if (u != null) {
              AuthProvider.credentialsByUrl.put(u, res.getValue());
            }
          }
          // Any other answer from the caller, including null, is returned as is.
          return res;
        }
      }
      return null;
    }

    /**
     * Forwards successful opens unchanged to the caller's listener, if there is one.
     */
    @Override
    public void onOpened(MapView mapView, WebMap connection,
        WebMapLayer layerDef, Layer layer, UserCredentials currentCredential) {
      if (layerListener != null) {
        layerListener.onOpened(mapView, connection, layerDef, layer,
            currentCredential);
      }
    }
  }

}
