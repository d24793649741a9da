/*
 * Holds one WMTS tile matrix: identifier, scale denominator, top-left origin, tile size in pixels
 * and matrix size in tiles. The fields are filled from element text in endElement, as forwarded by
 * TileMatrixSetInfo, or copied by the second constructor from a TileInfo and one LevelOfDetail.
 * enableSwapAxes must be called before TopLeftCorner closes, or it has no effect on the origin.
 */
package com.esri.core.xml.wmts;

import com.esri.core.geometry.Point;
import com.esri.core.layerinfo.LevelOfDetail;
import com.esri.core.layerinfo.TileInfo;
import com.esri.core.xml.TitleAbstractHandler;

public class TileMatrixInfo extends TitleAbstractHandler {

  private String identifier;
  private double scaleDenominator;
  private Point topLeftCorner;
  private int tileWidth;
  private int tileHeight;
  private int matrixWidth;
  private int matrixHeight;
  private boolean swapAxes;

  public TileMatrixInfo() {

  }
  
  /**
   * Creates a tile matrix from a tile info and one of its levels of detail.
   * @param tileInfo the tile info supplying origin and tile size.
   * @param lod the level of detail supplying identifier and scale.
   */
  public TileMatrixInfo(TileInfo tileInfo, LevelOfDetail lod) {
    // When built this way, matrixWidth and matrixHeight stay 0 and swapAxes stays false.
    this.identifier = lod.getLevelValue();
    this.scaleDenominator = lod.getScale();
    this.topLeftCorner = tileInfo.getOrigin();
    this.tileWidth = tileInfo.getTileWidth();
    this.tileHeight = tileInfo.getTileHeight();
  }
  
  public String getIdentifier() {
    return this.identifier;
  }

  public double getScaleDenominator() {
    return this.scaleDenominator;
  }

  public Point getTopLeftCorner() {
    return this.topLeftCorner;
  }

  public int getTileWidth() {
    return this.tileWidth;
  }

  public int getTileHeight() {
    return this.tileHeight;
  }

  public int getMatrixWidth() {
    return this.matrixWidth;
  }

  public int getMatrixHeight() {
    return this.matrixHeight;
  }

  @Override
  public void endElement(String elementName) {
    String currentElement = currentElement();
    // Title and Abstract fall through to TitleAbstractHandler, which keeps them because the
    // TileMatrix start tag is not forwarded, so its children sit at depth 1.
    if ("Identifier".equals(currentElement)) {
      setIdentifier(this.text.toString());
    }
    else if ("ScaleDenominator".equals(currentElement)) {
      setScaleDenominator(this.text.toString());
    }
    else if ("TopLeftCorner".equals(currentElement)) {
      setTopLeftCorner(this.text.toString());
    }
    else if ("TileWidth".equals(currentElement)) {
      setTileWidth(this.text.toString());
    }
    else if ("TileHeight".equals(currentElement)) {
      setTileHeight(this.text.toString());
    }
    else if ("MatrixWidth".equals(currentElement)) {
      setMatrixWidth(this.text.toString());
    }
    else if ("MatrixHeight".equals(currentElement)) {
      setMatrixHeight(this.text.toString());
    }

    super.endElement(elementName);
  }
  
  /**
   * Called by TileMatrixSetInfo when the set's SupportedCRS uses latitude-first axis order.
   */
  void enableSwapAxes() {
    this.swapAxes = true;
  }

  private void setIdentifier(String value) {
    if (value != null && value.length() > 0) {
      this.identifier = value;
    }
  }

  private void setScaleDenominator(String value) {
    if (value != null && value.length() > 0) {
      // Double.parseDouble tolerates surrounding whitespace; non-numeric text throws
      // NumberFormatException.
      this.scaleDenominator = Double.parseDouble(value);
    }
  }

  private void setTopLeftCorner(String value) {
    if (value != null && value.length() > 0) {
      String[] parts = value.trim().split("\\s+");
      // A value with fewer than two numbers leaves the previous corner unchanged.
      if (parts.length > 1) {
        // With swapAxes the first number is taken as y, e.g. "90 -180" gives Point(-180, 90);
        // without it, "-180 90" gives the same point.
        if (swapAxes) {
          this.topLeftCorner = new Point(Double.parseDouble(parts[1]),
              Double.parseDouble(parts[0]));
        }
        else {
          this.topLeftCorner = new Point(Double.parseDouble(parts[0]),
              Double.parseDouble(parts[1]));
        }
      }
    }
  }

  private void setTileWidth(String value) {
    if (value != null && value.length() > 0) {
      // Integer.parseInt does not trim, so the text must be a bare integer such as "256"; the same
      // holds for the three setters below.
      this.tileWidth = Integer.parseInt(value);
    }
  }

  private void setTileHeight(String value) {
    if (value != null && value.length() > 0) {
      this.tileHeight = Integer.parseInt(value);
    }
  }

  private void setMatrixWidth(String value) {
    if (value != null && value.length() > 0) {
      this.matrixWidth = Integer.parseInt(value);
    }
  }

  private void setMatrixHeight(String value) {
    if (value != null && value.length() > 0) {
      this.matrixHeight = Integer.parseInt(value);
    }
  }
}
