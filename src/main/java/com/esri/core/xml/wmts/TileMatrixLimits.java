/*
 * Holds one tile matrix's allowed row and column range as read from a TileMatrixLimits element.
 * The setters are package-private and are filled by TileMatrixSetHandler; callers outside the
 * package only read the values, each 0 if its element was absent.
 */
package com.esri.core.xml.wmts;

public class TileMatrixLimits {

  private String tileMatrix;
  private int minTileRow;
  private int maxTileRow;
  private int minTileCol;
  private int maxTileCol;
  
  
  public String getTileMatrix() {
    return this.tileMatrix;
  }
  void setTileMatrix(String tileMatrix) {
    this.tileMatrix = tileMatrix;
  }
  public int getMinTileRow() {
    return this.minTileRow;
  }
  void setMinTileRow(int minTileRow) {
    this.minTileRow = minTileRow;
  }
  public int getMaxTileRow() {
    return this.maxTileRow;
  }
  void setMaxTileRow(int maxTileRow) {
    this.maxTileRow = maxTileRow;
  }
  public int getMinTileCol() {
    return this.minTileCol;
  }
  void setMinTileCol(int minTileCol) {
    this.minTileCol = minTileCol;
  }
  public int getMaxTileCol() {
    return this.maxTileCol;
  }
  void setMaxTileCol(int maxTileCol) {
    this.maxTileCol = maxTileCol;
  }  
}
