package com.esri.core.portal;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.CredentialCache;
import com.esri.core.internal.service.ServerInfo;
import com.esri.core.internal.tasks.attachments.ServerInfoTask;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.layerinfo.TileInfo;
import com.esri.core.map.ImageServiceParameters.Interpolation;
import com.esri.core.map.ImageServiceParameters.NoDataInterpretation;
import com.esri.core.map.ImageServiceParameters.ServiceImageFormat;
import com.esri.core.map.MosaicRule;
import com.esri.core.map.RasterFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Represents a WebMap layer. It may be a {@link #getLayers() group layer} or a layer.
 * 
 * Each layer object may be one of the following {@link #getLayerType() type}:
 * {@link LayerType#ARCGIS ArcGIS}, {@link LayerType#BING_MAPS_AERIAL_WITH_LABELS Bing Maps},
 * {@link LayerType#OPEN_STREET_MAP OpenStreet Map}, {@link LayerType#WMS WMS},
 * {@link LayerType#WMTS WMTS}, {@link LayerType#CSV CSV}, {@link LayerType#KML KML} or
 * {@link LayerType#FEATURE_COLLECTION Feature Collection}
 * 
 * @see PopupInfo
 */
public class WebMapLayer {
  /**
   * Indicates whether the layer is part of a base map.
   */
  public boolean isBaseMapLayer ;

  // shared common layer properties
  String id;

  boolean visibility = true;

  float opacity = 1;

  String layerDefinition;

  String capabilities;

  boolean isReference;

  String title;

  String itemId;

  String copyright;

  String format;

  String url;

  String locationType;

  String latitudeFieldName;

  String longitudeFieldName;

  String columnDelimiter;

  String tileMatrixSet;

  String layerIdentifier;

  /**
   * Specifies the WebMap layer type.
   */
  public enum LayerType {
    /** ArcGIS layer. **/
    ARCGIS, 
    /** OpenStreetMap layer. **/
    OPEN_STREET_MAP, 
    /** Bing Maps Aerial layer. **/
    BING_MAPS_AERIAL, 
    /** Bing Maps Road layer. **/
    BING_MAPS_ROAD, 
    /** Bing Maps Aerial with Labels layer. **/
    BING_MAPS_AERIAL_WITH_LABELS, 
    /** CSV layer. **/
    CSV, 
    /** WMS layer. **/
    WMS, 
    /** KML layer. **/
    KML, 
    /** Feature Collection layer. See {@link WebMapLayer#getFeatureCollection()}. **/
    FEATURE_COLLECTION, 
    /** WMTS layer. **/
    WMTS
  } ;

  LayerType layerType = LayerType.ARCGIS ;

  /**
   * Layer mode
   */
  public enum LayerMode {
    SNAPSHOT, ONDEMAND, SELECTION
  } ;

  LayerMode layerMode = LayerMode.ONDEMAND;
  
  // Feature Collection properties
  WebMapLayers featureCollection = null;

  // ArcGIS layer properties
  double minScale = Double.NaN;

  double maxScale = Double.NaN;

  /**
   * Returns layer's popup information.
   * 
   * @return The {@link PopupInfo} for this layer, if {@link #isDisablePopup()} false.
   */
  public PopupInfo getPopupInfo() {
    return disablePopup? null:popupInfo;
  }

  PopupInfo popupInfo = null;

  List<WebMapSubLayer> layers = null;

  // WMS layer properties
  boolean showLegend = true;

  List<Integer> visibleLayers;

  List<String> visibleLayerNames;

  List<Integer> visibleFolders = null;

  List<SpatialReference> spatialReferences;

  Envelope extent ;

  String version;

  String mapUrl;

  // web tiled layer properties
  String templateUrl;
  
  TileInfo tileInfo;

  // owning system of the remote service this WebMapLayer points to
  String portalUrl = null;
  String serviceInfo = null;
  boolean serviceInfoLoaded = false;

  final static Map<String, ServerInfo> infoCache = new LruCache();

  boolean disablePopup = false;
  
  /**
   * Band ids. Default: null
   */
  List<Integer> bandIds;
  
  List<Integer> invisibleLegendLayers;

  List<Integer> displayLevels;

  // imagery raster function
  RasterFunction renderingRule;

  /**
   * The mosaic rule of the layer. Default: null.
   */
  MosaicRule mosaicRule;

  /**
   * Image format parsed from the format property.
   */
  ServiceImageFormat imageFormat;

  int compressionQuality = -1;
  
  /**
   * The interpolation method used for re-sampling.
   */
  Interpolation interpolation;

  /**
   * Pixel values excluded from rendering. Default: null
   */
  String noData;
  
  NoDataInterpretation noDataInterpretation;

  protected WebMapLayer() {
  };

  protected WebMapLayer(String title, String url) {
    this.title = title;
    this.url = url;
  }

  /**
   * Returns layer's url.
   * 
   * @return The layer url.
   */
  public String getUrl() {
    return url;
  }

  /**
   * Returns layer's id.
   * 
   * @return The layer id.
   */
  public String getId() {
    return id;
  }

  /**
   * Returns layer's visibility.
   * 
   * @return The visibility flag.
   */
  public boolean isVisible() {
    return visibility;
  }

  /**
   * Returns layer's definition.
   * 
   * @return The layer definition as json string.
   */
  public String getLayerDefinition() {
    return layerDefinition;
  }

  /**
   * Returns layer's capabilities.
   * 
   * @return The layer capabilities.
   */
  public String getCapabilities() {
    return capabilities;
  }

  /**
   * Returns layer's opacity.
   * 
   * @return The layer opacity.
   */
  public float getOpacity() {
    return opacity;
  }

  /**
   * Returns layer's location type, where it contains address fields or x,y coordinates.
   * 
   * @return The layer location type.
   */
  public String getLocationType() {
    return locationType;
  }

  /**
   * Returns layer's field name specifies the longitude.
   * 
   * @return The longitude field name.
   */
  public String getLongitudeFieldName() {
    return longitudeFieldName;
  }

  /**
   * Returns layer's field name specifies the latitude.
   * 
   * @return The latitude field name.
   */
  public String getLatitudeFieldName() {
    return latitudeFieldName;
  }
  

  /**
   * Returns layer's column delimiter, which specifies how fields are delimited in the CSV file.
   * 
   * @return The layer column delimiter.
   */
  public String getColumnDelimiter() {
    return columnDelimiter;
  }

  /**
   * Returns layer's spatial references. See {@link SpatialReference}.
   * 
   * @return The list of layer's spatial reference.
   */
  public List<SpatialReference> getSpatialReferences() {
    return spatialReferences;
  }

  /**
   * Returns layer's extent.
   * 
   * @return The layer's extent.
   */
  public Envelope getExtent() {
    return extent;
  }

  /**
   * Returns layer's copyright text.
   * 
   * @return The layer's copy right text.
   */
  public String getCopyright() {
    return copyright;
  }

  /**
   * 
   * Returns layer's image format.
   * 
   * @return The image format.
   */
  @Deprecated
  public String getFormat() {
    return format;
  }

  /**
   * 
   * Returns layer's tile info.
   * 
   * @return The layer's tile info.
   */

  public TileInfo getTileInfo() {
    return tileInfo;
  }

  /**
   * Returns layer's version.
   * 
   * @return The layer's version.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Returns layer's map url.
   * 
   * @return The layer's map url.
   */
  public String getMapUrl() {
    return mapUrl;
  }

  /**
   * Returns layer's visible layer names.
   * 
   * @return The list of layer's visible layer names.
   */
  public List<String> getVisibleLayerNames() {
    return visibleLayerNames;
  }

  /**
   * Returns layer's title.
   * 
   * @return The layer's title.
   */
  public String getTitle() {
    try {
      if (title == null) {
        title = url.split("services/")[1].replace("/", "_");
      }
    } catch (Exception e) {
      return url;
    }

    return title;
  }

  /**
   * Returns layer's sub layers. Not null if the layer is a group layer.
   * 
   * @return The layer's sub layers. Null if it is not a group layer.
   */
  public List<WebMapSubLayer> getLayers() {
    return layers;
  }

  /**
   * Returns layer's item id.
   * 
   * @return The layer's item id. Null if it is not item-based.
   */
  public String getItemId() {
    return itemId;
  }

  /**
   * Returns layer's isReference flag.
   * 
   * @return The isReference flag.
   */
  public boolean isReference() {
    return isReference;
  }

  /**
   * Returns layer's visible layer ids.
   * 
   * @return The layer's visible layer ids.
   */
  public int[] getVisibleLayers() {
    int[] ret = null;
    if (this.visibleLayers == null || this.visibleLayers.size() == 0)
      ret = new int[0];
    else {
      ret = new int[this.visibleLayers.size()];
      int idx = 0;
      for (Integer i : visibleLayers) {
        ret[idx] = i.intValue();
        ++idx;
      }
    }

    return ret;
  }

  /**
   * Returns layer's invisible legend layer ids.
   * 
   * @return The layer's invisible layer ids.
   */
  public int[] getInvisibleLegendLayers() {
    int[] ret = null;
    if (invisibleLegendLayers == null || invisibleLegendLayers.size() == 0)
      ret = new int[0];
    else {
      ret = new int[invisibleLegendLayers.size()];
      int idx = 0;
      for (Integer i : invisibleLegendLayers) {
        ret[idx] = i.intValue();
        ++idx;
      }
    }
    return ret;
  }

  /**
   * Returns layer's levels that are drawn.
   * 
   * @return The layer's levels that are drawn.
   */
  public int[] getDisplayLevels() {
    int[] ret;
    if (displayLevels == null || displayLevels.size() == 0)
      ret = new int[0];
    else {
      ret = new int[displayLevels.size()];
      int idx = 0;
      for (Integer i : displayLevels) {
        ret[idx++] = i.intValue();
      }
    }

    return ret;
  }
  
  /**
   * Returns layer's band ids.
   * 
   *@return band ids, or null if none were set. 
   */
  public int[] getBandIds() {
    int[] ids = null ;
    if (bandIds == null)
      return ids;
    
    Integer[] bandIds = this.bandIds.toArray(new Integer[0]) ;
    ids = new int[bandIds.length] ;
    for(int i=0; i<bandIds.length; ++i) {
      ids[i] = bandIds[i] ;
    }
    
    return ids;
  }

  /**
   * Returns layer's layer mode.
   * Defines how data is retrieved from the client. Valid values are snapshot,
   * selection or ondemand.
   * The default is ondemand.
   *  
   * @return The layer mode.
   */
  public LayerMode getLayerMode() {
    return layerMode;
  }

  /**
   * Returns layer's type.
   * 
   * @return The layer type.
   */
  public LayerType getLayerType() {
    return layerType;
  }

  /**
   * Returns layer's featurecollection.
   * 
   * @return The layer's featurecollection.
   */
  public WebMapLayers getFeatureCollection() {
    return featureCollection;
  }

  /**
   * Returns layer's min scale.
   * 
   * @return The layer's min scale.
   */
  public double getMinScale() {
    return minScale;
  }

  /**
   * Returns layer's max scale.
   * 
   * @return The layer's max scale.
   */
  public double getMaxScale() {
    return maxScale;
  }

  /**
   * Returns layer's field names.
   * 
   * @return The layer field names.
   */
  public ArrayList<String> getFieldNames() {
    return fieldNames;
  }

  /**
   * Returns layer's showLegend flag.
   * 
   * @return The showLegend flag.
   */
  public boolean isShowLegend() {
    return showLegend;
  }

  /**
   * Returns layer's visible folder ids, if there are any.
   * 
   * @return The layer visible folder ids. Null if no any.
   */
  public int[] getVisibleFolders() {
    int[] ret = null;
    if (visibleFolders != null && visibleFolders.size() > 0) {
      ret = new int[visibleFolders.size()];
      int idx = 0;
      for (Integer i : visibleFolders) {
        ret[idx++] = i.intValue();
      }
    }

    return ret;
  }

  ArrayList<String> fieldNames = new ArrayList<String>();
  
  /**
   * Returns layer's disable popup.  If true, PopupInfo for this layer will always be null.
   * 
   * @return The layer disable popup flag.
   */
  public boolean isDisablePopup() {
    return disablePopup;
  }
  
  public String getPortalUrl() {
    return portalUrl ;
  }

  public RasterFunction getRenderingRule() {
    return renderingRule;
  }

  public MosaicRule getMosaicRule() {
    return mosaicRule;
  }

  public ServiceImageFormat getImageFormat() {
    return imageFormat;
  }

  public int getCompressionQuality() {
    return compressionQuality;
  }

  public Interpolation getInterpolation() {
    return interpolation;
  }

  public String getNoData() {
    return noData;
  }

  public NoDataInterpretation getNoDataInterpretation() {
    return noDataInterpretation;
  }
  
  public String getTemplateUrl() {
    return templateUrl;
  }
  
  public String getLayerIdentifier() {
    return layerIdentifier;
  }
  
  public String getTileMatrixSet() {
    return tileMatrixSet;
  }
  
  private String fetchServiceInfo() {
    String ret = null;
    
    String layerInfoUrl = this.getUrl();
    if (layerInfoUrl != null) {
      ServerInfo serverInfo = null;
      
      int index = layerInfoUrl.lastIndexOf("rest/");
      if (index > 0) {
        String serverInfoUrl = layerInfoUrl.substring(0, index + 5) + "info";

        try {

          synchronized (infoCache) {
            if (!infoCache.containsKey(serverInfoUrl)) {

              ServerInfoTask task = new ServerInfoTask(serverInfoUrl, null) ;
              serverInfo = task.fetchServiceInfo() ;
              infoCache.put(serverInfoUrl, serverInfo);
            } else {
              serverInfo = infoCache.get(serverInfoUrl);
            }
          }

        } 
        catch (Exception e) {
          return ret ;
       }
      }
      
      ret = (serverInfo != null? serverInfo.getOwningSystemUrl(): null) ;
    }
   
    return ret ;
  }

  public boolean matchesService(String url) {
    // check against who owns this url, cache the info in memory
    boolean matches = true;
    if (!serviceInfoLoaded) {
      this.serviceInfo = fetchServiceInfo();
      serviceInfoLoaded = true;
    }

    if (this.serviceInfo == null || this.serviceInfo.length() < 1) {
      // owning system unknown, so no match
      matches = false;
    }
    else {
      matches = CredentialCache.sameHost(this.serviceInfo, url);
    }
    return matches;
  }

  // WebMapLayer parser
  protected static WebMapLayer parseLayer(JsonParser jp)
      throws PortalRequestException {
    try {
      WebMapLayer wml = null;
      List<PopupInfo> popupInfos = new ArrayList<PopupInfo>();
      String popupInfoUrl = null;
      if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
        // create WebMapLayer
        wml = new WebMapLayer();

        // fill in WebMapLayer
        while (jp.nextToken() != JsonToken.END_OBJECT) {
          String fieldname = jp.getCurrentName();
          jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

          if ("url".equals(fieldname)) {
            wml.url = jp.getText();
          } else if ("layers".equals(fieldname)) {
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
              wml.layers = new ArrayList<WebMapSubLayer>();

              // fill in the WebMapSubLayer
              while (jp.nextToken() != JsonToken.END_ARRAY) {
                WebMapSubLayer wml2 = WebMapSubLayer.parse(jp);
                wml.layers.add(wml2);
                if (wml2.getId() != -1
                    && wml2.getPopupInfo() != null) {
                  if (wml2.getLayerUrl() != null && wml2.getLayerUrl().trim().length() > 0)
                    wml2.getPopupInfo().setTitle(wml2.getLayerUrl());
                  else if (wml.getUrl() == null) {
                    wml2.getPopupInfo().setTitle("/" + wml2.getId());
                    popupInfos.add(wml2.getPopupInfo());
                  }
                  else {
                    wml2.getPopupInfo().setTitle(wml.getUrl() + "/" + wml2.getId());
                  }
                }
              }
            } else {
              jp.skipChildren();
            } // layers
          } else if ("popupInfo".equals(fieldname) && !wml.disablePopup) {
            wml.popupInfo = PopupInfo.parsePopupInfo(jp);
            if (popupInfoUrl != null && wml.popupInfo != null)
              wml.popupInfo.setTitle(popupInfoUrl);
          } else if ("popupInfoLayerUrl".equals(fieldname)) {
            if (wml.popupInfo != null)
              wml.popupInfo.setTitle(jp.getText());
            else
              popupInfoUrl = jp.getText();
          } else if ("showLegend".equals(fieldname)) {
            wml.showLegend = jp.getBooleanValue();
          } else if ("layerDefinition".equals(fieldname)) {
            wml.layerDefinition = new ObjectMapper().readTree(jp).toString();
          } else if ("capabilities".equals(fieldname)) {
            wml.capabilities = jp.getText();
          } else if ("visibility".equals(fieldname)) {
            wml.visibility = jp.getBooleanValue();
          } else if ("opacity".equals(fieldname)) {
            wml.opacity = jp.getFloatValue();
          } else if ("isReference".equals(fieldname)) {
            wml.isReference = jp.getBooleanValue();
          } else if ("title".equals(fieldname)) {
            wml.title = jp.getText();
          } else if ("itemId".equals(fieldname)) {
            wml.itemId = jp.getText();
          } else if ("copyright".equals(fieldname)) {
            wml.copyright = jp.getText();
          } else if ("format".equals(fieldname)) {
            wml.format = jp.getText();
            wml.imageFormat = ServiceImageFormat.fromName(wml.format);
          } else if ("type".equals(fieldname)) {
            String type = jp.getText();
            if (type != null) {
              if (type.equals("OpenStreetMap")) {
                wml.layerType = LayerType.OPEN_STREET_MAP;
                wml.url = "OpenStreetMap";
              } else if (type.equals("BingMapsAerial")) {
                wml.layerType = LayerType.BING_MAPS_AERIAL;
                wml.url = "BingMapsAerial";
              } else if (type.equals("BingMapsRoad")) {
                wml.layerType = LayerType.BING_MAPS_ROAD;
                wml.url = "BingMapsRoad";
              } else if (type.equals("BingMapsHybrid")) {
                wml.layerType = LayerType.BING_MAPS_AERIAL_WITH_LABELS;
                wml.url = "BingMapsAerialWithLabels";
              } else if (type.equals("CSV")) {
                wml.layerType = LayerType.CSV;
              } else if (type.equals("WMS")) {
                wml.layerType = LayerType.WMS;
              } else if (type.equals("KML")) {
                wml.layerType = LayerType.KML;
              }
              else if (type.equals("Feature Collection")) {
                wml.layerType = LayerType.FEATURE_COLLECTION;
              }
              else if (type.equals("WebTiledLayer")) {
                wml.layerType = LayerType.WMTS;
              }
              else {
                wml.layerType = LayerType.ARCGIS;
              }
            }
          } else if ("mode".equals(fieldname)) {
            int lm = jp.getIntValue();
            if (lm == 0)
              wml.layerMode = LayerMode.SNAPSHOT;
            else if (lm == 1)
              wml.layerMode = LayerMode.ONDEMAND;
            else
              wml.layerMode = LayerMode.SELECTION;
          } else if ("displayLevels".equals(fieldname)) {
            wml.displayLevels = new ArrayList<Integer>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              try {
                wml.displayLevels.add(jp.getIntValue());
              } catch (NumberFormatException e) {

              }
            }
          } else if ("version".equals(fieldname)) {
            wml.version = jp.getText();
          } else if ("mapUrl".equals(fieldname)) {
            wml.mapUrl = jp.getText();
          } else if ("visibleLayers".equals(fieldname)) {
            wml.visibleLayers = new ArrayList<Integer>();
            wml.visibleLayerNames = new ArrayList<String>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              int value = Integer.MIN_VALUE;
              boolean gotit = false;
              try {
                wml.visibleLayerNames.add(jp.getText());
                value = Integer.parseInt(jp.getText());
                gotit = true;
              } catch (Exception e) {
              }
              if (gotit)
                wml.visibleLayers.add(new Integer(value));
            }
          } else if ("visibleFolders".equals(fieldname)) {
            wml.visibleFolders = new ArrayList<Integer>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              if (jp.getCurrentToken().isNumeric()) {
                wml.visibleFolders.add(new Integer(jp.getIntValue()));
              }
            }
          }

          else if ("spatialReferences".equals(fieldname)) {
            wml.spatialReferences = new ArrayList<SpatialReference>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
             try {
               int wkid = jp.getIntValue() ;
               SpatialReference ref = SpatialReference.fromWkid(wkid) ;
               wml.spatialReferences.add(ref) ;
              } catch (Exception e) {
              }
            }
          } else if ("extent".equals(fieldname)) {
            wml.extent = new Envelope();

            if (jp.getCurrentToken() != JsonToken.START_ARRAY)
              throw new Exception("Unable to parse wms layer extent.");
            
            if (jp.nextToken() != JsonToken.START_ARRAY)
              throw new Exception("Unable to parse wms layer extent.");

            jp.nextToken(); // move the VALUE_NUMBER_BINARY for min x
            wml.extent.setMinX( jp.getDoubleValue()) ;
            jp.nextToken(); // move the VALUE_NUMBER_BINARY for min y
            wml.extent.setMinY(jp.getDoubleValue());
            if (jp.nextToken() != JsonToken.END_ARRAY)
              throw new Exception("Unable to parse wms layer extent.");

            if (jp.nextToken() != JsonToken.START_ARRAY)
              throw new Exception("Unable to parse wms layer extent.");
            jp.nextToken(); // move the VALUE_NUMBER_BINARY for max x
            wml.extent.setMaxX(jp.getDoubleValue());
            jp.nextToken(); // move the VALUE_NUMBER_BINARY for max y
            wml.extent.setMaxY(jp.getDoubleValue());

            if (jp.nextToken() != JsonToken.END_ARRAY)
              throw new Exception("Unable to parse wms layer extent.");
            if (jp.nextToken() != JsonToken.END_ARRAY)
              throw new Exception("Unable to parse wms layer extent.");
          } else if ("bandIds".equals(fieldname)) {
            wml.bandIds = new ArrayList<Integer>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              try {
                wml.bandIds.add(jp.getIntValue());
              } catch (NumberFormatException e) {
              }
            }
          }

          else if ("id".equals(fieldname)) {
            wml.id = jp.getText();
          } else if ("locationInfo".equals(fieldname)) {
            if (EsriJsonUtils.atObjectStart(jp)) {
              while (jp.nextToken() != JsonToken.END_OBJECT) {
                String name = jp.getCurrentName();
                jp.nextToken();
                if (name.equals("locationType"))
                  wml.locationType = jp.getText();
                else if (name.equals("latitudeFieldName"))
                  wml.latitudeFieldName = jp.getText();
                else if (name.equals("longitudeFieldName")) {
                  wml.longitudeFieldName = jp.getText();
                } else {
                  jp.skipChildren();
                }
              }
            }
          } else if ("columnDelimiter".equals(fieldname)) {
            wml.columnDelimiter = jp.getText();
          }

          else if ("featureCollection".equals(fieldname)) {
            wml.featureCollection = WebMapLayers.parse(jp);
          } else if ("minScale".equals(fieldname)) {
            wml.minScale = jp.getDoubleValue();
          } else if ("maxScale".equals(fieldname)) {
            wml.maxScale = jp.getDoubleValue();
          } else if ("portalUrl".equals(fieldname)) {
            wml.portalUrl = jp.getText() ;
          } else if ("disablePopup".equals(fieldname)) {
            wml.disablePopup = jp.getBooleanValue() ;
          } else if ("invisibleLegendLayers".equals(fieldname)) {
            wml.invisibleLegendLayers = new ArrayList<Integer>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              try {
                wml.invisibleLegendLayers.add(jp
                    .getIntValue());
              } catch (NumberFormatException e) {
              }
            }
          } else if ("renderingRule".equals(fieldname)) {
            wml.renderingRule = RasterFunction.fromJson(jp) ;
          } else if ("mosaicRule".equals(fieldname)) {
            wml.mosaicRule = MosaicRule.fromJson(jp) ;
          } else if ("compressionQuality".equals(fieldname)) {
            wml.compressionQuality = jp.getIntValue() ;
          } else if ("interpolation".equals(fieldname)) {
            wml.interpolation = Interpolation.fromName(jp.getText()) ;
          } else if ("noData".equals(fieldname)) {
            wml.noData = jp.getText() ;
          } else if ("noDataInterpretation".equals(fieldname)) {
            wml.noDataInterpretation =  NoDataInterpretation.fromName(jp.getText()) ;
          } else if ("tileInfo".equals(fieldname)) {
            wml.tileInfo = TileInfo.fromJson(jp);
          } else if ("wmtsInfo".equals(fieldname)) {
            // process wmtsInfo
            if (EsriJsonUtils.atObjectStart(jp)) {
              // process every fields within wmtsInfo
              while (jp.nextToken() != JsonToken.END_OBJECT) {
                String name = jp.getCurrentName();
                jp.nextToken();
                // parse url within wmtsInfo
                if (name.equals("url"))
                  wml.url = jp.getText();
                // parse layerIdentifier within wmtsInfo
                else if (name.equals("layerIdentifier")) {
                  wml.layerIdentifier = jp.getText();
                }
                // parse tileMatrixSet within wmtsInfo
                else if (name.equals("tileMatrixSet")) {
                  wml.tileMatrixSet = jp.getText();
                } else {
                  jp.skipChildren();
                }
              }
            }
          }
          // process fullExtent
          else if ("fullExtent".equals(fieldname)) {
            // check fullExtent begins with a start object
            if (EsriJsonUtils.atObjectStart(jp)) {
              wml.extent = new Envelope();
              // process each field
              while (jp.nextToken() != JsonToken.END_OBJECT) {
                String name = jp.getCurrentName();
                jp.nextToken();
                if (name.equals("xmin"))
                  wml.extent.setMinX( jp.getDoubleValue()) ;
                else if (name.equals("ymin"))
                  wml.extent.setMinY( jp.getDoubleValue()) ;
                else if (name.equals("xmax"))
                  wml.extent.setMaxX( jp.getDoubleValue()) ;
                else if (name.equals("ymax"))
                  wml.extent.setMaxY( jp.getDoubleValue()) ;
                else {
                  jp.skipChildren();
                }
              }
            }
          }
          else if ("templateUrl".equals(fieldname)) {
            wml.templateUrl = jp.getText();
          }
          else {
            jp.skipChildren();
          }

        }

        if (!popupInfos.isEmpty()) {
          for (PopupInfo pi : popupInfos) {
            pi.setTitle(wml.getUrl() + pi.getTitle());
          }
        }
        
        if (wml.layers != null && wml.invisibleLegendLayers == null) {
          wml.invisibleLegendLayers = new ArrayList<Integer>() ;
          for(WebMapSubLayer wml2: wml.layers) {
            if(!wml2.isShowLegendExplicit())
              wml2.showLegend = wml.isShowLegend() ;
            
            if(wml2.id != -1 && !wml2.isShowLegend())
              wml.invisibleLegendLayers.add(wml2.getId()) ;
          }
        }
      }

      return wml;
    } catch (Exception e) {
      throw new PortalRequestException("Unable to construct a WebMapLayer.", e);
    }
  }
}
