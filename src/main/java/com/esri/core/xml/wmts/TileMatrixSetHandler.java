/*
 * Reads the content of a layer's TileMatrixSetLink as forwarded by LayerHandler: the linked set's
 * identifier and any TileMatrixLimits, each filed under its TileMatrix name. A limits object is
 * created at its start tag, filled by the row and column elements, and stored at its end tag; row
 * and column elements outside a limits block are ignored.
 */
package com.esri.core.xml.wmts;

import com.esri.core.xml.XmlElementHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class TileMatrixSetHandler extends XmlElementHandler {

  private String identifier;
  private TileMatrixLimits currentLimits;
  /**
   * A limits block without a TileMatrix element is stored under a null key, and a repeated name
   * replaces the earlier block.
   */
  private Map<String, TileMatrixLimits> limitsByMatrix = new HashMap<>();

  public String getIdentifier() {
    return this.identifier;
  }

  void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public List<String> getTileMatrixIds() {
    return new ArrayList<>(this.limitsByMatrix.keySet());
  }

  public TileMatrixLimits getTileMatrixLimits(String tileMatrixId) {
    return this.limitsByMatrix.get(tileMatrixId);
  }

  @Override
  public void startElement(String elementName, Attributes attributes) {
    super.startElement(elementName, attributes);

    if ("TileMatrixLimits".equals(elementName)) {
      this.currentLimits = new TileMatrixLimits();
    }
  }

  @Override
  public void endElement(String elementName) {
    String currentElement = currentElement();
    if ("TileMatrixSet".equals(currentElement)) {
      // The identifier is kept untrimmed, unlike the trimmed identifier LayerHandler reads.
      setIdentifier(this.text.toString());
    }
    else if ("TileMatrixLimits".equals(elementName)) {
      if (this.currentLimits != null) {
        this.limitsByMatrix.put(this.currentLimits.getTileMatrix(), this.currentLimits);
        this.currentLimits = null;
      }
    }
    else if ("TileMatrix".equals(currentElement)) {
      if (this.currentLimits != null) {
        this.currentLimits.setTileMatrix(this.text.toString());
      }
    }
    else if ("MinTileRow".equals(currentElement)) {
      if (this.currentLimits != null) {
        // Integer.parseInt does not trim, so the text must be a bare integer, or a
        // NumberFormatException propagates; the same holds for the column branches below.
        this.currentLimits.setMinTileRow(Integer.parseInt(this.text.toString()));
      }
    }
    else if ("MaxTileRow".equals(currentElement)) {
      if (this.currentLimits != null) {
        this.currentLimits.setMaxTileRow(Integer.parseInt(this.text.toString()));
      }
    }
    else if ("MinTileCol".equals(currentElement)) {
      if (this.currentLimits != null) {
        this.currentLimits.setMinTileCol(Integer.parseInt(this.text.toString()));
      }
    }
    else if ("MaxTileCol".equals(currentElement)) {
      if (this.currentLimits != null) {
        this.currentLimits.setMaxTileCol(Integer.parseInt(this.text.toString()));
      }
    }
   
    super.endElement(elementName);
  }
}
