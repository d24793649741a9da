package com.esri.core.xml.wmts;

import com.esri.core.internal.tasks.wms.wmts.GetCapabilitiesParams;
import com.esri.core.internal.tasks.wms.wmts.WmtsCapabilitiesTask;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing a GetCapabilities response for a WMTS service.  
 */
public class WmtsCapabilities {

  private String identifier;
  private String version;
  private String abstractText;
  private String baseUrl;
  private String encodingTag;
  private Map<String, LayerHandler> layers = new HashMap<>();
  private Map<String, TileMatrixSetInfo> tileMatrixSets = new HashMap<>();
  private String capabilitiesUrl;
  
  /**
   * Default constructor.
   */
  public WmtsCapabilities() {
    
  }
  
  /**
   * Creates a capabilities instance from a {@link WebMapLayer} layer.
   * @param layer the layer to use.
   */
  public WmtsCapabilities(WebMapLayer layer) {
    // Builds one tile matrix set and one layer from the given layer without contacting a service.
    initialize(layer);
  }
  
  /**
   * Convenience method for creating a capabilities instance from a URL without credentials.  
   * Uses the REST request encoding by default.  
   * @param url the URL to the capabilities service.
   * @return a new instance of this capabilities class.
   * @throws Exception
   */
  public static WmtsCapabilities fromUrl(String url) throws Exception {
    return fromUrl(url, null, RequestEncoding.REST);
  }
  
  /**
   * Convenience method for creating a capabilities instance from a URL and user credentials.  
   * Uses the REST request encoding by default.
   * @param url the URL to the capabilities service.
   * @param credentials the user credentials to use when connecting to the service.
   * @return a new instance of this capabilities class.
   * @throws Exception
   */
  public static WmtsCapabilities fromUrl(String url, UserCredentials credentials) throws Exception {
    return fromUrl(url, credentials, RequestEncoding.REST);
  }
  
  /**
   * Convenience method for creating a capabilities instance from a URL, user credentials and request 
   * encoding.  
   * @param url the URL to the capabilities service.
   * @param credentials the user credentials to use when connecting to the service.
   * @param encoding the request encoding to use (REST or KVP).
   * @return a new instance of this capabilities class.
   * @throws Exception
   */
  public static WmtsCapabilities fromUrl(String url, UserCredentials credentials, RequestEncoding encoding) throws Exception {
    // Only the request encoding is set on the parameters; fetching and parsing happen in
    // WmtsCapabilitiesTask.
    GetCapabilitiesParams params = new GetCapabilitiesParams();
    params.setRequestEncoding(encoding);
    WmtsCapabilities capabilities = new WmtsCapabilitiesTask(params, url, credentials).fetchCapabilities();
    // The URL is recorded after fetching, so getCapabilitiesUrl returns the caller's URL. It stays
    // null for instances built any other way.
    capabilities.setCapabilitiesUrl(url);
    return capabilities;
  }
  
  /**
   * Gets the identifier for the capabilities instance.
   * @return the identifier.
   */
  public String getIdentifier() {
    return this.identifier;
  }

  /**
   * Sets the identifier.
   * @param identifier identifier to set.
   */
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  /**
   * Gets the WMTS capabilities version.
   * @return the version string.
   */
  public String getVersion() {
    return this.version;
  }

  /**
   * Sets the WMTS capabilities version.
   * @param version the version to set.
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Gets the abstract of the WMTS service.
   * @return the abstract text.
   */
  public String getAbstract() {
    return this.abstractText;
  }

  /**
   * Sets the abstract of the WMTS service.
   * @param abstractText the abstract to set.
   */
  public void setAbstract(String abstractText) {
    this.abstractText = abstractText;
  }

  /**
   * Gets the base URL of the WMTS service.
   * @return the base URL.
   */
  public String getBaseUrl() {
    return this.baseUrl;
  }

  /**
   * Sets the base URL of the WMTS service.
   * @param baseUrl the base URL to set.
   */
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Gets the layers represented by this capabilities instance.
   * @return list of layers.
   */
  public List<LayerHandler> getLayers() {
    // Returns a copy in HashMap order; changing it does not alter the stored layers.
    return new ArrayList<>(this.layers.values());
  }

  /**
   * Gets a layer represented by this capabilities instance using the layer
   * identifier.
   * @param identifier the identifier used to find the layer.
   * @return the layer handler instance associated with this identifier.
   */
  public LayerHandler getLayer(String identifier) {
    return this.layers.get(identifier);
  }
  
  /**
   * Gets the tile matrix sets represented by this capabilities instance.
   * @return list of tile matrix sets.
   */
  public List<TileMatrixSetInfo> getTileMatrixSets() {
    return new ArrayList<>(this.tileMatrixSets.values());
  }
  
 
  /**
   * Gets a tile matrix set represented by this capabilities instance using the
   * tile matrix set identifier.
   * @param identifier the identifier used to find the tile matrix set.
   * @return the tile matrix set instance associated with this identifier.
   */
  public TileMatrixSetInfo getTileMatrixSet(String identifier) {
    return this.tileMatrixSets.get(identifier);
  }
  
  
  /**
   * Gets the URL the capabilities were read from.
   * @return the capabilities URL.
   */
  public String getCapabilitiesUrl() {
    return this.capabilitiesUrl;
  }
  
  /**
   * Sets the encoding tag for the XML document.
   * @param encodingTag encoding tag to set.
   */
  public void setEncodingTag(String encodingTag) {
    this.encodingTag = encodingTag;
  }
  
  private void setCapabilitiesUrl(String capabilitiesUrl) {
    this.capabilitiesUrl = capabilitiesUrl;
  }
  
  /**
   * Returns String representation of this object's identifier and version.
   */
  @Override
  public String toString() {
    // Gives "[null, null]" until identifier and version are set.
    return "[" + this.identifier + ", " + this.version + "]";
  }
  
  /**
   * A second layer with the same identifier replaces the first.
   */
  public void putLayer(String identifier, LayerHandler layerHandler) {
    layers.put(identifier, layerHandler);
  }
  
  public void putTileMatrixSet(String identifier, TileMatrixSetInfo tileMatrixSetInfo) {
    tileMatrixSets.put(identifier, tileMatrixSetInfo);
  }
  
  /**
   * The tile matrix set and the layer's link share the identifier from layer.getTileMatrixSet(),
   * so getTileMatrixSet with the link's id finds the set built here.
   */
  private void initialize(WebMapLayer layer) {
    String tileMatrixSetId = layer.getTileMatrixSet();
    
    // create the WMTS tile matrix set
    TileMatrixSetInfo tileMatrixSet = new TileMatrixSetInfo(layer.getExtent(),
                                                            layer.getTileInfo(),
                                                            tileMatrixSetId);
    this.tileMatrixSets.put(tileMatrixSetId, tileMatrixSet);
    
    // create the WMTS layer
    LayerHandler handler = new LayerHandler(this, layer);
    this.layers.put(layer.getLayerIdentifier(), handler);
  
  }
}
