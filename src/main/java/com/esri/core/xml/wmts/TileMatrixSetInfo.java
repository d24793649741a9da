package com.esri.core.xml.wmts;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.wms.request.WmsBoundingBox;
import com.esri.core.layerinfo.LevelOfDetail;
import com.esri.core.layerinfo.TileInfo;
import com.esri.core.xml.TitleAbstractHandler;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.Attributes;

/**
 * Provides details of a tile matrix set associated with a WMTS layer. This class
 * is meant to be used as part of a {@link WmtsCapabilities} instance.
 */
public class TileMatrixSetInfo extends TitleAbstractHandler {

  private String identifier;
  private Map<String, TileMatrixInfo> tileMatrices = new HashMap<>();
  /**
   * ScaleComparator treats scales equal to six significant digits as the same, so this set keeps
   * only the first of such matrices. tileMatrices keeps every matrix with a distinct identifier.
   */
  private TreeSet<TileMatrixInfo> sortedTileMatrices = new TreeSet<>(new ScaleComparator());
  private TileMatrixInfo currentMatrix;
  private SpatialReference spatialReference;
  private WmsBoundingBox boundingBox;
  private String supportedCrs;

  /**
   * Default constructor.
   */
  public TileMatrixSetInfo() {

  }
  
  /**
   * Creates a tile matrix set from an extent and a tile info.
   * @param boundingBox the extent of the tile matrix set.
   * @param tileInfo the tile info supplying spatial reference and levels of detail.
   * @param identifier the identifier of the tile matrix set.
   */
  public TileMatrixSetInfo(Envelope boundingBox, TileInfo tileInfo, String identifier) {
    this.identifier = identifier;
    this.spatialReference = tileInfo.getSpatialReference();
    this.boundingBox = new WmsBoundingBox();
    this.boundingBox.setExtent(boundingBox);
    this.boundingBox.setSrs(WmsBoundingBox.chooseCrsName(this.spatialReference, null));
    addTileMatrices(tileInfo);
  }

  /**
   * Gets the identifier for the tile matrix set.
   * @return the identifier.
   */
  public String getIdentifier() {
    return this.identifier;
  }

  /**
   * Gets the coordinate system used by the tile matrix set.
   * @return the spatial reference used by the tile matrix set.
   */
  public SpatialReference getSpatialReference() {
    return this.spatialReference;
  }

  /**
   * Gets the bounding box represented by this tile matrix set.
   * @return the bounding box.
   */
  public Envelope getBoundingBox() {
    // Returns a new empty envelope when no bounding box was read.
    return this.boundingBox != null ? this.boundingBox.getExtent() : new Envelope();
  }

  /**
   * Gets the tile matrices that make up the tile matrix set.
   * @return list of tile matrices that make up the tile matrix set.
   */
  public List<TileMatrixInfo> getTileMatrices() {
    return new ArrayList<>(this.sortedTileMatrices);
  }

  /**
   * Gets a tile matrix from this tile matrix set using the tile matrix
   * identifier.
   * @param identifier identifier used to find the tile matrix.
   * @return tile matrix instance associated with the identifier.
   */
  public TileMatrixInfo getTileMatrix(String identifier) {
    return this.tileMatrices.get(identifier);
  }

  @Override
  public void startElement(String elementName, Attributes attributes) {
    super.startElement(elementName, attributes);

    // The TileMatrix start itself is not forwarded, so the matrix handler's depth-one checks apply
    // to its direct children. A TileMatrix start while one is open begins a new matrix.
    if (this.currentMatrix != null && !"TileMatrix".equals(elementName)) {
      this.currentMatrix.startElement(elementName, attributes);
    }
    else if ("TileMatrix".equals(elementName)) {
      this.currentMatrix = new TileMatrixInfo();
      
      // Axis swapping is applied here when SupportedCRS came earlier, and in setSupportedCrs when
      // it arrives while a matrix is open. Either way it must come before TopLeftCorner. The rule
      // is asked for with version "1.3.0" regardless of the document's version.
      if (this.supportedCrs != null && 
          WmsBoundingBox.usesLatLonOrder("1.3.0", this.supportedCrs)) {
        this.currentMatrix.enableSwapAxes();
      }
    }
    else if ("BoundingBox".equals(elementName)) {
      this.boundingBox = new WmsBoundingBox();
      this.boundingBox.setExtent(new Envelope());
      setBoundingBoxCrs(attributes);
    }
  }

  @Override
  public void endElement(String elementName) {
    String currentElement = currentElement();
    // Only the TileMatrix end falls through to be stored.
    if (this.currentMatrix != null && 
        !"TileMatrix".equals(currentElement)) {
      this.currentMatrix.endElement(elementName);
    }
    else if (currentElement.equals("Identifier")) {
      setIdentifier(this.text.toString().trim());
    }
    else if (currentElement.equals("LowerCorner")) {
      parseLowerCorner(this.text.toString());
    }
    else if (currentElement.equals("UpperCorner")) {
      parseUpperCorner(this.text.toString());
    }
    else if ("SupportedCRS".equals(currentElement)) {
      setSupportedCrs(this.text.toString());
    }
    else if ("TileMatrix".equals(currentElement)) {
      if (this.currentMatrix != null) {
        // ScaleDenominator has been parsed by now. The sorted set needs it, because it places each
        // matrix on insertion.
        this.tileMatrices.put(this.currentMatrix.getIdentifier(), this.currentMatrix);
        this.sortedTileMatrices.add(this.currentMatrix);
        this.currentMatrix = null;
      }
    }

    super.endElement(elementName);
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    if (this.currentMatrix != null) {
      this.currentMatrix.characters(ch, start, length);
    }

    super.characters(ch, start, length);
  }

  private void setSupportedCrs(String crs) {
    this.supportedCrs = toEpsgCrs(crs);
    // For example, "urn:ogc:def:crs:EPSG::4326" gives supportedCrs "EPSG:4326" and wkid 4326 for
    // the spatial reference.
    this.spatialReference = SpatialReference.fromWkid(WmsBoundingBox.parseEpsgCode(this.supportedCrs));
    
    if (this.currentMatrix != null && WmsBoundingBox.usesLatLonOrder("1.3.0", this.supportedCrs)) {
      this.currentMatrix.enableSwapAxes();
    }
  }

  private void setIdentifier(String value) {
    if (value != null && value.length() > 0) {
      this.identifier = value;
    }
  }

  private void setBoundingBoxCrs(Attributes attributes) {
    if (this.boundingBox != null) {
      this.boundingBox.setSrs(toEpsgCrs(attributes.getValue("crs")));
    }
  }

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

  private void parseUpperCorner(String corner) {
    if (this.boundingBox != null) {
      Envelope extent = this.boundingBox.getExtent();
      String[] parts = corner.trim().split("\\s+");
      // A corner needs exactly two space-separated values; anything else is ignored.
      if (parts.length == 2) {
        extent.setMaxX(Double.parseDouble(parts[0]));
        extent.setMaxY(Double.parseDouble(parts[1]));
      }
    }
  }

  private void parseLowerCorner(String corner) {
    if (this.boundingBox != null) {
      Envelope extent = this.boundingBox.getExtent();
      String[] parts = corner.trim().split("\\s+");
      if (parts.length == 2) {
        extent.setMinX(Double.parseDouble(parts[0]));
        extent.setMinY(Double.parseDouble(parts[1]));
      }
    }
  }
  
  /**
   * Comparator used to sort the tile matrices by scale denominator, largest first.
   */
  public class ScaleComparator implements Comparator {

    @Override
    public int compare(Object o, Object o1) {
      return compareScale((TileMatrixInfo)o, (TileMatrixInfo)o1);
    }
    
    /**
     * Both scales are rounded to six significant digits before comparing, so 559082264.0287 and
     * 559082264.1 both become 5.59082E+8 and compare equal. The sign flip puts the largest scale
     * denominator first.
     */
    public int compareScale(TileMatrixInfo e1, TileMatrixInfo e2) {
      MathContext context = new MathContext(6);
      BigDecimal scale1 = new BigDecimal(e1.getScaleDenominator(), context);
      BigDecimal scale2 = new BigDecimal(e2.getScaleDenominator(), context);
      return scale1.compareTo(scale2) * -1;
    }
  }
  
  private void addTileMatrices(TileInfo tileInfo) {
    for (LevelOfDetail lod : tileInfo.getLevelOfDetails()) {
      TileMatrixInfo tileMatrix = new TileMatrixInfo(tileInfo, lod);
      // Keyed by level value, which matches the identifier TileMatrixInfo takes from the same
      // level.
      this.tileMatrices.put(lod.getLevelValue(), tileMatrix);
      this.sortedTileMatrices.add(tileMatrix);
    }
  }
}
