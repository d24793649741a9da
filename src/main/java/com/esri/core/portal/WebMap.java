package com.esri.core.portal;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Bookmark;
import com.esri.core.map.Callback;
import com.esri.core.map.WebMapQuery;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.RejectedExecutionException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A WebMap is a collection of {@link #getOperationalLayers} and/or a {@link #getBaseMap}, together with bookmarks,
 * query tasks and map options, parsed from web map JSON.
 */
public class WebMap {

  PortalItem item;

  BaseMap baseMap;

  List<WebMapLayer> operationalLayers;

  List<Bookmark> bookmarks;

  List<WebMapQuery> queryTasks;

  /**
   * Layers read from the "layers" property of the web map JSON.
   */
  List<WebMapSubLayer> layers;

  String version;

  String applicationProperties;

  MapOptions mapOptions;

  /**
   * When true, the check at the end of parsing accepts items that are not web maps.
   */
  private boolean skipWebMapCheck;

  public PortalItem getItem() {
    return item;
  }

  /**
   * Gets the base map for the web map.
   * 
   * @return a BaseMap object for this web map
   */
  public BaseMap getBaseMap() {
    return baseMap;
  }

  /**
   * Gets a collection of the web map's operational layers.
   * 
   * @return a collection of the web map's operational layers
   */
  public List<WebMapLayer> getOperationalLayers() {
    return operationalLayers;
  }

  /**
   * Gets a collection of user-defined spatial bookmark definitions for the web map.
   * 
   * @return a collection of user-defined spatial bookmark definitions
   */
  public List<Bookmark> getBookmarks() {
    return bookmarks;
  }

  public List<WebMapQuery> getQueryTasks() {
    return queryTasks;
  }

  /**
   * Gets the version of the WebMap specification the map was created with.
   * 
   * @return the version of the WebMap specification the map was created with
   */
  public String getVersion() {
    return version;
  }

  /**
   * Gets properties used to configure application-specific load, display, and behavior properties.
   * 
   * @return the properties used to configure application-specific load, display, and behavior properties
   */
  public String getApplicationProperties() {
    return applicationProperties;
  }

  private MapOptions getMapOptions() {
    return mapOptions;
  }

  WebMap() {
  }

  /**
   * Constructs a WebMap from a JsonParser.
   * 
   * @param parser
   *          the parser to use
   * @param webmapItem
   *          the portal item of the web map
   * @throws Exception
   *           if there is a parsing error
   */
  protected WebMap(JsonParser parser, PortalItem webmapItem) throws Exception {
    this.item = webmapItem;
    parseJson(parser);
  }

  /**
   * Constructs a Portal WebMap from a PortalItem.
   * <p>
   * This method will fail if the portal item is not a web map.
   * 
   * @param portalItem
   *          the portal item web map to use
   * @throws Exception
   *           if there is a parsing error
   */
  protected WebMap(PortalItem portalItem) throws Exception {
    this(portalItem, false);
  }

  protected WebMap(PortalItem portalItem, boolean skipWebMapCheck) throws Exception {
    JsonParser parser = null;
    this.item = portalItem;

    try {
      parser = EsriJsonUtils.createStreamParser(portalItem.fetchData());
      parser.nextToken();
      // Must be set before parseJson, which reads it at the end to decide whether a non-web-map
      // item throws.
      this.skipWebMapCheck = skipWebMapCheck;

      parseJson(parser);
    } finally {
      // The parser is closed even when parsing or the item type check throws.
      if (parser != null)
        parser.close();
    }
  }

  /**
   * Loads a WebMap asynchronously from a stored item in the portal.
   * <p>
   * Note that this operation requires network access and is performed asynchronously on a separate thread pool.
   * 
   * @param id
   *          the ID of the web map item to load
   * @param portal
   *          the portal containing the web map item
   * @param callback
   *          the callback to invoke when the load operation is complete
   */
  public static void loadAsync(String id, Portal portal, Callback<WebMap> callback) {
    try {
      ThreadPools.computeExecutor.execute(new IdLoadTask(portal, id, callback));
    } catch (RejectedExecutionException exception) {
    }
  }

  /**
   * Loads a WebMap from a stored item in the portal.
   * 
   * @param id
   *          the ID of the web map item to load
   * @param portal
   *          the portal containing the web map item
   * @throws Exception
   *           if there is a parsing error
   */
  public static WebMap load(String id, Portal portal) throws Exception {
    PortalItem item = PortalItem.fetchItem(portal, id);
    return load(item);
  }

  /**
   * Loads a WebMap from a stored portal item.
   * 
   * @param webMapItem
   *          the portal item containing the web map
   * @throws Exception
   *           if there is a parsing error
   */
  public static WebMap load(PortalItem webMapItem) throws Exception {
    // A null item yields null instead of a thrown exception.
    return webMapItem == null ? null : new WebMap(webMapItem);
  }

  /**
   * Loads a WebMap from a WebMap JSON definition.
   * 
   * @param parser
   *          a parser over the WebMap JSON
   * @param extentIn
   *          the extent of the web map
   * @param spatialReference
   *          the spatial reference of the extent
   * @throws Exception
   *           if there is a parsing error
   */
  public static WebMap fromJson(JsonParser parser, Envelope extentIn, SpatialReference spatialReference)
      throws Exception {
    WebMap ret = null;
    if (parser != null) {
      PortalItem webMapItem = new PortalItem(null);
      // Typed as a web map so the check at the end of parsing passes.
      webMapItem.type = ItemType.WEBMAP;
      Envelope serviceExtent = extentIn;
      // An extent in another spatial reference is projected to WKID 4326 before being stored on
      // the item. A null extent or reference is stored as given.
      if (extentIn != null && spatialReference != null && spatialReference.getWkid() != 4326) {
        serviceExtent = (Envelope) GeometryEngine.project(extentIn, spatialReference, SpatialReference.fromWkid(4326));
      }
      webMapItem.extent = serviceExtent;

      ret = new WebMap(parser, webMapItem);
    }
    return ret;
  }

  /**
   * Creates a web map using a local base map.
   * 
   * @param baseMap
   *          the base map of the web map
   * @param extent
   *          the extent of the web map
   * @param spatialReference
   *          the spatial reference of the extent
   */
  public static WebMap fromBaseMap(BaseMap baseMap, Envelope extent, SpatialReference spatialReference) {
    WebMap ret = null;
    if (baseMap == null) {
      return ret;
    }

    ret = new WebMap();
    ret.baseMap = baseMap;

    Envelope serviceExtent = extent;
    // Unlike fromJson, an empty extent is also stored without projection. No JSON is parsed here,
    // so no item type check runs.
    if (serviceExtent != null && !serviceExtent.isEmpty() && spatialReference != null &&
        spatialReference.getWkid() != 4326) {
      serviceExtent = (Envelope) GeometryEngine.project(extent, spatialReference, SpatialReference.fromWkid(4326));
    }
    // create the portal item
    PortalItem webMapItem = new PortalItem(null);
    webMapItem.extent = serviceExtent;
    ret.item = webMapItem;

    return ret;
  }

  static protected WebMap load(String id, Portal portal, boolean skipWebMapCheck) throws Exception {
    PortalItem item = PortalItem.fetchItem(portal, id);
    // Passes the skip flag so the fetched item is not required to be a web map.
    return item == null ? null : new WebMap(item, skipWebMapCheck);
  }

  /*
   * Parses the value of a query parameter out of a URL.
   * 
   * @param paramInQuery the parameter to look for within the url, including '='
   */
  static String extractQueryParam(String url, String paramInQuery) {
    String extractedParam = null;
    // The URL must split into exactly two non-empty parts around '?'. Any other count gives null.
    StringTokenizer qst = new StringTokenizer(url, "?");
    if (qst.countTokens() == 2) {
      qst.nextToken();
      String query = qst.nextToken();
      // Handle URL encodings of ampersand
      if (query.contains("%26")) {
        // Encoded ampersands are decoded first so that they also separate parameters.
        query = query.replace("%26", "&");
      }
      if (query.contains("&")) {
        StringTokenizer st = new StringTokenizer(query, "&");
        // When several tokens contain the name, the last one wins. Example: "x=1&id=42" with "id="
        // gives "42".
        while (st.hasMoreTokens()) {
          String t = st.nextToken();
          if (t.contains(paramInQuery)) {
            extractedParam = t.substring(t.indexOf("=") + 1, t.length());
          }
        }
      } else {
        extractedParam = query.substring(query.indexOf("=") + 1, query.length());
      }

    }

    return extractedParam;
  }

  private void parseJson(JsonParser parser) throws Exception {
    if (parser == null) {
      return;
    }

    // Accept backslash escapes of any character.
    parser.enable(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);

    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();

      // A missing or blank key ends parsing of the object early.
      if (name == null || name.trim().length() == 0) {
        break;
      }

      if ("applicationProperties".equals(name)) {
        Object node = new ObjectMapper().readTree(parser);
        this.applicationProperties = node.toString();
      } else if ("operationalLayers".equals(name)) {
        operationalLayers = new ArrayList<WebMapLayer>();

        // If the START_ARRAY test fails, the list stays empty rather than null.
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            WebMapLayer webmapLayer = WebMapLayer.parseLayer(parser);
            operationalLayers.add(webmapLayer);
          }
        }
      } else if ("layers".equals(name)) {
        layers = new ArrayList<WebMapSubLayer>();
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            WebMapSubLayer layer = WebMapSubLayer.parse(parser);
            layers.add(layer);
          }
        }
      } else if ("baseMap".equals(name)) {
        baseMap = BaseMap.parseBaseMap(parser);
      } else if ("version".equals(name)) {
        version = parser.getText();
      } else if ("tasks".equals(name)) {
        // Within tasks only queryTasks is read, and each occurrence replaces the earlier list.
        if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
          while (parser.nextToken() != JsonToken.END_OBJECT) {
            name = parser.getCurrentName();
            parser.nextToken();
            if ("queryTasks".equals(name)) {
              queryTasks = new ArrayList<WebMapQuery>();
              if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                  WebMapQuery webmapQuery = WebMapQuery.fromJson(parser);
                  queryTasks.add(webmapQuery);
                }
              }
            } else {
              parser.skipChildren();
            }
          }
        }
      } else if ("bookmarks".equals(name)) {
        bookmarks = new ArrayList<Bookmark>();
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            Bookmark bookmark = Bookmark.fromJson(parser);
            bookmarks.add(bookmark);
          }
        }
      } else if ("mapOptions".equals(name)) {
        mapOptions = new MapOptions();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          name = parser.getCurrentName();
          parser.nextToken();
          if ("time".equals(name)) {

            List<Double> list = new ArrayList<Double>();

            // time is always set. It has length 0 when the START_ARRAY test fails or the array is
            // empty.
            if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
              while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(parser.getDoubleValue());
              }
            }
            mapOptions.time = new double[list.size()];
            for (int j = 0; j < list.size(); j++) {
              mapOptions.time[j] = list.get(j);
            }
          } else if ("utcOffset".equals(name)) {
            mapOptions.utcOffset = parser.getDoubleValue();
          } else if ("minScale".equals(name)) {
            mapOptions.minScale = parser.getDoubleValue();
          } else if ("maxScale".equals(name)) {
            mapOptions.maxScale = parser.getDoubleValue();
          } else {
            parser.skipChildren();
          }
        }
      } else {
        parser.skipChildren();
      }
    }

    // Load the web maps referenced by the operational layers' item ids; their layers may fill in
    // sublayer information that this web map lacks.

    Map<String, WebMap> webmaps = new HashMap<String, WebMap>();

    // Referenced web maps are fetched only when this item has a session, since the load goes
    // through that portal.
    if (operationalLayers != null && item != null && item.session != null) {
      for (WebMapLayer layer : operationalLayers) {
        // A referenced web map is fetched only when this map has no top-level layers and the
        // operational layer has no popup, no sublayers, a non-blank itemId and is not KML. Each
        // itemId is fetched at most once.
        if ((layers == null || layers.isEmpty()) && layer.popupInfo == null &&
            (layer.layers == null || layer.layers.isEmpty()) && layer != null && layer.itemId != null &&
            layer.getLayerType() != WebMapLayer.LayerType.KML && layer.itemId.trim().length() > 0 &&
            !webmaps.containsKey(layer.itemId)) {
          WebMap w = null;
          try {
            // A failed load is printed and skipped, leaving that layer unchanged.
            w = WebMap.load(layer.itemId, this.item.session, true);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          if (w != null) {
            webmaps.put(layer.itemId, w);
          }
        }
      }
      if (!webmaps.isEmpty()) {
        for (WebMapLayer layer : operationalLayers) {
          if (layer.itemId != null && layer.itemId.trim().length() > 0) {
            WebMap w = webmaps.get(layer.itemId);
            if (w != null) {
              String newUrl = layer.getUrl();
              if (w.layers != null && newUrl != null) {
                //Additional check for map service that does not have the layer number at the end
                if (newUrl.contains("/MapServer") && !newUrl.matches(".+/MapServer/\\d+.*")) {
                  layer.layers = w.layers;

                  //Set the properties if we assigned the layers
                  if (layer.layers != null && layer.layers.size() > 0 && layer.popupInfo == null) {
                    layer.invisibleLegendLayers = new ArrayList<Integer>();
                    for (WebMapSubLayer ml : layer.layers) {
                      if (ml.getId() > -1) {
                        if (ml.getPopupInfo() != null) {
                          if (ml.getLayerUrl() != null && ml.getLayerUrl().trim().length() > 0) {
                            ml.getPopupInfo().setTitle(ml.getLayerUrl());
                          } else {
                            // A sublayer without its own URL is given the parent URL plus its id,
                            // e.g. parent .../MapServer and id 3 give .../MapServer/3.
                            ml.getPopupInfo().setTitle(layer.getUrl() + "/" + ml.getId());
                          }
                        }
                        if (!ml.isShowLegendExplicit()) {
                          //Derive the value from the parent layer
                          ml.showLegend = layer.isShowLegend();
                        }
                        // Sublayers whose legend is hidden, set directly or inherited from the
                        // parent, are listed by id in invisibleLegendLayers.
                        if (ml.id != -1 && !ml.isShowLegend()) {
                          layer.invisibleLegendLayers.add(ml.getId());
                        }
                      }
                    }
                  }
                } else {
                  //Find the sublayer whose id ends this layer's url
                  for (WebMapSubLayer ml : w.layers) {
                    if (ml != null) {
                      if (ml.id > -1) {
                        // The URL must end in "/" plus the id, so id 1 matches .../1 but not
                        // .../11. A URL like .../3/query matches no sublayer.
                        String finalLayerNum = "/" + ml.id;
                        if (newUrl.endsWith(finalLayerNum)) {

                          // Values already on the operational layer are kept; only a missing
                          // definition or popup is copied.
                          if (ml.layerDefinition != null && layer.layerDefinition == null) {
                            layer.layerDefinition = ml.layerDefinition;
                          }
                          if (ml.popupInfo != null && layer.popupInfo == null) {
                            layer.popupInfo = ml.popupInfo;
                            if (ml.getLayerUrl() != null && ml.getLayerUrl().trim().length() > 0) {
                              ml.getPopupInfo().setTitle(ml.getLayerUrl());
                            } else {
                              ml.getPopupInfo().setTitle(layer.getUrl() + "/" + ml.getId());
                            }
                          }
                          break;//found the sublayer (/NUM) within this webmap
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // Runs after all parsing, so a wrong item type still goes through the full parse and any
    // referenced loads before throwing.
    if (item.getType() != ItemType.WEBMAP) {
      if (skipWebMapCheck == false) {
        throw new PortalException("Given portal item is not a web map");
      }
    }
  }

  /**
   * Decodes encoded '=' and '?' characters in the URL before parsing.
   */
  static String normalizeUrl(URL url) {
    String ret = url.toString();
    // Runs before extractQueryParam so that an encoded '?' or '=' still splits the query.
    if (ret.contains("%3D")) {
      ret = ret.replace("%3D", "=");
    } else if (ret.contains("%3d")) {
      ret = ret.replace("%3d", "=");
    }
    if (ret.contains("%3F")) {
      ret = ret.replace("%3F", "?");
    } else if (ret.contains("%3f")) {
      ret = ret.replace("%3f", "?");
    }
    return ret;
  }

  static PortalItem parseUrl(String itemUri, UserCredentials credentials) throws Exception {
    String itemId = null;
    // The base portal URL is the text before the last "/home", or before the last "/sharing" for
    // item-path URLs. When that text is absent, substring(0, -1) throws and the caller gets the
    // exception.
    String remoteUri = "/home";
    // Query forms are tried in the order id, webmap, services. A URL matching none leaves itemId
    // null.
    if (itemUri.contains("?id=")) {
      itemId = extractQueryParam(itemUri, "id=");
    } else if (itemUri.contains("?webmap=")) {
      itemId = extractQueryParam(itemUri, "webmap=");
    } else if (itemUri.contains("?services=")) {
      itemId = extractQueryParam(itemUri, "services=");
    } else if (itemUri.contains("/sharing/content/items/")) {
      //ArcGIS Online format that is item based (id in URL path instead of param)
      remoteUri = "/sharing";
      String baseUri = "/sharing/content/items/";
      int pos = itemUri.indexOf(baseUri);
      // The id is the rest of the URL after the prefix, cut at any '?'.
      itemId = itemUri.substring(pos + baseUri.length());
      if (itemId != null && itemId.contains("?")) {
        itemId = itemId.substring(0, itemId.indexOf("?"));
      }
    } else if (itemUri.contains("/sharing/rest/content/items/")) {
      //ArcGIS Online format that is item based (id in URL path instead of param)
      remoteUri = "/sharing";
      String baseUri = "/sharing/rest/content/items/";
      int pos = itemUri.indexOf(baseUri);
      itemId = itemUri.substring(pos + baseUri.length());
      if (itemId != null && itemId.contains("?")) {
        itemId = itemId.substring(0, itemId.indexOf("?"));
      }
    }
    String baseUrl = itemUri.substring(0, itemUri.lastIndexOf(remoteUri));
    Portal p = new Portal(baseUrl, credentials);
    return PortalItem.fetchItem(p, itemId);
  }

  /**
   * Load a map from the a given url.
   * <p>
   * Note that this operation requires network access and is performed asynchronously on a separate thread pool.
   * 
   * @param url
   *          the URL to the resource
   * @param username
   *          username to access the resource
   * @param password
   *          password matching the username
   * @param callback
   *          the callback to invoke when the operation is complete
   */
  public static void loadAsync(URL url, String username, String password, Callback<WebMap> callback) {
    try {
      ThreadPools.computeExecutor.execute(new WebMapLoadTask(url, username, password, callback));
    } catch (RejectedExecutionException exception) {
    }
  }

  /**
   * Load a map from the a given url.
   * <p>
   * Note that this operation requires network access and is performed asynchronously on a separate thread pool.
   * 
   * @param url
   *          the URL to the resource
   * @param credentials
   *          the credentials to access the resource
   * @param callback
   *          the callback to invoke when the operation is complete
   */
  public static void loadAsync(URL url, UserCredentials credentials, Callback<WebMap> callback) {
    try {
      ThreadPools.computeExecutor.execute(new UrlLoadTask(url, credentials, callback));
    } catch (RejectedExecutionException exception) {
    }
  }

  /**
   * Gets the credentials associated with the operational layers.
   * 
   * @return the credentials associated with the operational layers
   */
  public UserCredentials getCredentials() {
    return item != null && item.session != null ? item.session.getCredentials() : null;
  }

  /**
   * Gets the map's recommended extent.
   * 
   * @return the map's recommended extent
   */
  public Envelope getExtent() {
    if (item != null) {
      return item.getExtent();
    }
    return null;
  }

  private final class MapOptions {

    /**
     * Gets the time values of the web map.
     * 
     * @return the time values of the web map
     */
    public double[] getTime() {
      return time;
    }

    double[] time;

    /**
     * Gets the offset from UTC time zone.
     * 
     * @return the offset from UTC time zone
     */
    public double getUtcOffset() {
      return utcOffset;
    }

    double utcOffset;

    /**
     * Gets the minimum scale of the web map.
     * 
     * @return the minimum scale
     */
    private double getMinScale() {
      return minScale;
    }

    double minScale;

    /**
     * Gets the maximum scale of the web map.
     * 
     * @return the maximum scale
     */
    private double getMaxScale() {
      return maxScale;
    }

    double maxScale;
  }

}
