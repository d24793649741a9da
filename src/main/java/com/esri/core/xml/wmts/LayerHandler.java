/*
 * Collects one WMTS layer from element events: its identifier, WGS84 and CRS bounding boxes,
 * resource URL templates, formats, styles and tile matrix set links. Content inside a Style or
 * TileMatrixSetLink is forwarded to a LayerStyle or TileMatrixSetHandler that owns that subtree,
 * and the finished child is filed in a map when its closing tag arrives. Bounding boxes follow the
 * same pattern: opened at the start tag, filled by LowerCorner and UpperCorner, filed at the end
 * tag. The second constructor instead builds a minimal layer from a WebMapLayer.
 */
package com.esri.core.xml.wmts;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.wms.request.WmsBoundingBox;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.xml.ResourceUrl;
import com.esri.core.xml.TitleAbstractHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class LayerHandler extends TitleAbstractHandler {

  String identifier = null;
  String defaultStyleName = null;
  /**
   * Stays null until the first addChildLayer call, so getChildLayers can return null.
   */
  List<LayerHandler> childLayers;
  protected WmsBoundingBox bounds = null;
  protected WmsBoundingBox wgs84BoundingBox = null;

  private WmtsCapabilities parent;
  /**
   * Non-null only between a Style start tag and its end tag; while it is set, other events are
   * forwarded to it.
   */
  private LayerStyle currentStyle = null;
  /**
   * Keyed by resourceType, a colon and format, e.g. "tile:image/png"; a later ResourceURL with the
   * same pair replaces the earlier one.
   */
  private Map<String, ResourceUrl> resourceUrls = new HashMap<>();
  private List<WmsBoundingBox> wgs84Bounds = new ArrayList<>();
  /**
   * Keyed by the EPSG code parsed from each box's srs; two boxes with the same code keep only the
   * later one.
   */
  private Map<Integer, WmsBoundingBox> boundingBoxes = new HashMap<>();
  /**
   * Keyed by style identifier; a style that never saw an Identifier element is stored under a null
   * key.
   */
  private Map<String, LayerStyle> styles = new HashMap<>();
  private ArrayList<String> formats = new ArrayList<>();
  private Map<String, TileMatrixSetHandler> tileMatrixSetLinks = new HashMap<>();
  /**
   * Like currentStyle, set only inside a TileMatrixSetLink, and checked before currentStyle when
   * events are forwarded.
   */
  private TileMatrixSetHandler tileMatrixSetLink;
  private WmsBoundingBox boundingBox;
  private LayerStyle defaultStyle;
  
  /**
   * Creates a layer handler belonging to the given capabilities.
   * @param parent the capabilities this layer belongs to.
   */
  public LayerHandler(WmtsCapabilities parent) {
    this.parent = parent;
  }
  
  /**
   * Constructor used to wrap the info from a {@link WebMapLayer} layer. 
   * @param parent the capabilities this layer belongs to.
   * @param layer the layer to wrap.
   */
  public LayerHandler(WmtsCapabilities parent, WebMapLayer layer) {
    // The style gets the identifier "default" from its no-argument constructor, and the link is
    // identified and keyed by the layer's tile matrix set name, the same name WmtsCapabilities
    // uses to register the matching TileMatrixSetInfo.
    this.parent = parent;
    
    this.identifier = layer.getLayerIdentifier();
    this.defaultStyle = new LayerStyle();
    this.styles.put(this.defaultStyle.getIdentifier(), this.defaultStyle);
    this.formats.add("dummy");
    
    TileMatrixSetHandler tileMatrixSetHandler = new TileMatrixSetHandler();
    tileMatrixSetHandler.setIdentifier(layer.getTileMatrixSet());
    this.tileMatrixSetLinks.put(layer.getTileMatrixSet(), tileMatrixSetHandler);
    
  }
  
  void addChildLayer(LayerHandler child) {
    if (this.childLayers == null) {
      this.childLayers = new ArrayList<>();
    }

    this.childLayers.add(child);
  }

  void setIdentifier(String value) {
    this.identifier = value;
  }

  public String getIdentifier() {
    return this.identifier;
  }

  void setDefaultStyleName(String value) {
    this.defaultStyleName = value;
  }

  public WmtsCapabilities getParent() {
    return this.parent;
  }

  public List<WmsBoundingBox> getBoundingBoxes() {
    return new ArrayList<>(this.boundingBoxes.values());
  }

  public WmsBoundingBox getBoundingBox(int epsgCode) {
    return this.boundingBoxes.get(epsgCode);
  }

  /**
   * Returns the live list, unlike the map-backed getters above, which return copies.
   */
  public List<WmsBoundingBox> getWgs84Bounds() {
    return this.wgs84Bounds;
  }

  public List<ResourceUrl> getResourceUrls() {
    return new ArrayList<>(this.resourceUrls.values());
  }

  /**
   * The key must be built exactly as parseResourceUrl builds it: resourceType, colon, format.
   */
  public ResourceUrl getResourceUrl(String resourceType, String format) {
    return this.resourceUrls.get(resourceType + ":" + format);
  }
  
  public List<String> getTileMatrixSetIds() {
    return new ArrayList<>(this.tileMatrixSetLinks.keySet());
  }

  public List<TileMatrixSetHandler> getTileMatrixSetLinks() {
    return new ArrayList<>(this.tileMatrixSetLinks.values());
  }

  public TileMatrixSetHandler getTileMatrixSetLink(String identifier) {
    return this.tileMatrixSetLinks.get(identifier);
  }

  public List<LayerStyle> getStyles() {
    return new ArrayList<>(this.styles.values());
  }

  public List<String> getStyleIds() {
    return new ArrayList<>(this.styles.keySet());
  }

  public LayerStyle getStyle(String identifier) {
    return this.styles.get(identifier);
  }

  public LayerStyle getDefaultStyle() {
    // If no style was flagged isDefault, this falls back to whichever style the HashMap iterator
    // yields first (not document order) and caches it.
    if (this.defaultStyle == null && !this.styles.isEmpty()) {
      this.defaultStyle = this.styles.values().iterator().next();
    }

    return this.defaultStyle;
  }

  public List<String> getFormats() {
    return this.formats;
  }

  void setBounds(WmsBoundingBox bounds) {
    this.bounds = bounds;
  }

  @Override
  public void startElement(String elementName, Attributes attributes) {
    super.startElement(elementName, attributes);

    // These names are checked before forwarding, so the layer handles them even while a Style or
    // TileMatrixSetLink is open.
    if ("WGS84BoundingBox".equals(elementName)) {
      this.wgs84BoundingBox = new WmsBoundingBox();
      this.wgs84BoundingBox.setSrs(WmsBoundingBox.CRS_84);
      this.wgs84BoundingBox.setExtent(new Envelope());
    }
    else if ("BoundingBox".equals(elementName)) {
      this.boundingBox = new WmsBoundingBox();
      this.boundingBox.setExtent(new Envelope());
      setBoundingBoxCrs(attributes);
    }
    else if ("ResourceURL".equals(elementName)) {
      parseResourceUrl(attributes);
    }
    else if ("Style".equals(elementName)) {
      String isDefaultValue = attributes.getValue("isDefault");
      // Only the exact, case-sensitive value "true" marks a default; an absent or different value
      // gives false.
      boolean isDefault = (isDefaultValue != null && isDefaultValue.equals("true")) ? true : false;
      this.currentStyle = new LayerStyle(isDefault);

      if (isDefault) {
        // The style becomes the default before its Identifier is read; it is the same object, so
        // the identifier fills in later.
        this.defaultStyle = this.currentStyle;
      } 
    }
    else if ("TileMatrixSetLink".equals(elementName)) {
      // The link's own start tag is not forwarded, so the child's stack begins with the link's
      // inner elements.
      this.tileMatrixSetLink = new TileMatrixSetHandler();
    }
    else if (this.tileMatrixSetLink != null) {
      this.tileMatrixSetLink.startElement(elementName, attributes);
    }
    else if (this.currentStyle != null) {
      this.currentStyle.startElement(elementName, attributes);
    }
  }

  @Override
  public void endElement(String elementName) {
    // Read before super.endElement pops the stack, so this names the element that is now closing.
    String currentElement = currentElement();
    // Every end tag inside the link is forwarded except the link's own, which falls through to the
    // branch that files the link.
    if (this.tileMatrixSetLink != null && 
        !"TileMatrixSetLink".equals(currentElement)) {
      this.tileMatrixSetLink.endElement(elementName);
    }
    else if (this.currentStyle != null && 
             !"Style".equals(currentElement)) {
      this.currentStyle.endElement(elementName);
    }
    else if (currentElement.equals("Identifier")) {
      // The text is trimmed here, and setIdentifierValue keeps it only at depth 1.
      setIdentifierValue(this.text.toString().trim());
    }
    else if (currentElement.equals("LowerCorner")) {
      parseLowerCorner(this.text.toString());
    }
    else if (currentElement.equals("UpperCorner")) {
      parseUpperCorner(this.text.toString());
    }
    else if (currentElement.equals("WGS84BoundingBox")) {
      if (this.wgs84BoundingBox != null) {
        this.wgs84Bounds.add(this.wgs84BoundingBox);
        this.wgs84BoundingBox = null;
      }
    }
    else if ("BoundingBox".equals(currentElement)) {
      if (this.boundingBox != null) {
        this.boundingBoxes.put(WmsBoundingBox.parseEpsgCode(this.boundingBox.getSrs()), this.boundingBox);
        this.boundingBox = null;
      }
    }
    else if ("Style".equals(currentElement)) {
      if (this.currentStyle != null) {
        this.styles.put(this.currentStyle.getIdentifier(), this.currentStyle);
        this.currentStyle = null;
      }
    }
    else if ("Format".equals(currentElement)) {
      // Format text is added untrimmed, and duplicates are kept.
      this.formats.add(this.text.toString());
    }
    else if ("TileMatrixSetLink".equals(currentElement)) {
      if (this.tileMatrixSetLink != null) {
        this.tileMatrixSetLinks.put(this.tileMatrixSetLink.getIdentifier(), this.tileMatrixSetLink);
        this.tileMatrixSetLink = null;
      }
    }

    // super keeps Title and Abstract through TitleAbstractHandler at depth 1, then pops the stack
    // and drops the buffer.
    super.endElement(elementName);
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    // Text goes both to the open child and to this handler's own buffer, with the link preferred
    // over the style, as in startElement.
    if (this.tileMatrixSetLink != null) {
      this.tileMatrixSetLink.characters(ch, start, length);
    }
    else if (this.currentStyle != null) {
      this.currentStyle.characters(ch, start, length);
    }

    super.characters(ch, start, length);
  }

  private void parseResourceUrl(Attributes attributes) {
    String format = attributes.getValue("format");
    String resourceType = attributes.getValue("resourceType");
    // A missing attribute becomes the text "null" in the key through string concatenation, e.g.
    // "null:image/png".
    this.resourceUrls.put(resourceType + ":" + format,
        new ResourceUrl(format, resourceType, attributes.getValue("template")));
  }

  private void setBoundingBoxCrs(Attributes attributes) {
    if (this.boundingBox != null) {
      this.boundingBox.setSrs(toEpsgCrs(attributes.getValue("crs")));
    }
  }

  /**
   * Turns a crs containing "epsg" in any case into "EPSG:" plus its last colon-separated part,
   * e.g. "urn:ogc:def:crs:EPSG::3857" gives "EPSG:3857". Non-EPSG names, or a last part that fails
   * to parse and leaves code at 0, give "".
   */
  private String toEpsgCrs(String crs) {
    String result = "";
    if (crs != null && crs.toLowerCase().contains("epsg")) {
      String[] parts = crs.split(":");
      int code = 0;
      try {
        code = Integer.parseInt(parts[parts.length - 1]);
      }
      catch (NumberFormatException ex) {
      }

      // map the legacy code 900913 to the web mercator wkid
      if (code == 900913) {
        code = SpatialReference.WEB_MERCATOR_WKID;
      }

      if (code > 0) {
        result = "EPSG:" + code;
      }
    }

    return result;
  }

  private void setIdentifierValue(String value) {
    // depth() == 1 means Identifier is the only element on this handler's stack, so a deeper
    // Identifier that is not forwarded is ignored.
    if (value != null && value.length() > 0 && depth() == 1) {
      setIdentifier(value);
    }
  }

  private void parseUpperCorner(String corner) {
    Envelope extent = null;

    // An open WGS84BoundingBox takes precedence over an open BoundingBox; with neither open, the
    // corner is ignored.
    if (this.wgs84BoundingBox != null) {
      extent = this.wgs84BoundingBox.getExtent();
    }
    else if (this.boundingBox != null) {
      extent = this.boundingBox.getExtent();
    }

    if (extent != null) {
      // Expects at least two whitespace-separated numbers, e.g. "180 90" sets maxX 180 and maxY
      // 90; any further parts are ignored.
      String[] parts = corner.trim().split("\\s+");
      extent.setMaxX(Double.parseDouble(parts[0]));
      extent.setMaxY(Double.parseDouble(parts[1]));
    }
  }

  private void parseLowerCorner(String corner) {
    Envelope extent = null;
    if (this.wgs84BoundingBox != null) {
      extent = this.wgs84BoundingBox.getExtent();
    }
    else if (this.boundingBox != null) {
      extent = this.boundingBox.getExtent();
    }

    if (extent != null) {
      // Same splitting as parseUpperCorner: "-180 -90" sets minX -180 and minY -90.
      String[] parts = corner.trim().split("\\s+");
      extent.setMinX(Double.parseDouble(parts[0]));
      extent.setMinY(Double.parseDouble(parts[1]));
    }
  }

  public List<LayerHandler> getChildLayers() {
    return this.childLayers;
  }  
}
