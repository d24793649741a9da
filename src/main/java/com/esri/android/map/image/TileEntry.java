/*
 * Holds one map tile's identity and drawing state: a key, extent and spatial reference fixed at
 * construction, plus grid position, bitmap, readiness flag and opacity that other code in this
 * package writes directly. Equality and hashing both use the key, spatial reference, opacity, row
 * and column, so changing opacity or position while a tile sits in a hash-based collection changes
 * its identity there.
 */
package com.esri.android.map.image;

import android.graphics.Bitmap;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

class TileEntry {
  private String key;
  private Envelope extent;
  private SpatialReference spatialRef;

  int level;
  int column;
  int row;
  Bitmap bitmap;
  boolean ready;
  Envelope bounds;

  int index;
  /**
   * Starts fully transparent until setOpacity raises it.
   */
  float opacity = 0.0f;

  public TileEntry(String key, Envelope extent, SpatialReference spatialRef) {
    this.key = key;
    this.extent = extent;
    this.spatialRef = spatialRef;
  }

  public String getKey() {
    return key;
  }

  public boolean isReady() {
    return this.ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  public Envelope getExtent() {
    return extent;
  }

  public SpatialReference getSpatialRef() {
    return spatialRef;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public float getOpacity() {
    return opacity;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null field adds 1 to the hash, not 0.
    result = prime * result + ((key == null) ? 1 : key.hashCode());
    {
      int temp = Float.floatToIntBits(opacity);
      result = prime * result + (temp ^ (temp >> 32));
    }
    result = prime * result + ((spatialRef == null) ? 1 : spatialRef.hashCode());
    result = prime * result + row;
    result = prime * result + column;
    result = prime * result + ((extent == null) ? 1 : extent.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // Comparing classes means an instance of a subclass never equals a plain TileEntry.
    if (obj == null || getClass() != obj.getClass())
      return false;
    TileEntry other = (TileEntry) obj;
    if (spatialRef == null) {
      if (other.spatialRef != null)
        return false;
    } else if (!spatialRef.equals(other.spatialRef))
      return false;
    // Comparing bit patterns makes NaN equal NaN, while 0.0f and -0.0f differ.
    if (Float.floatToIntBits(opacity) != Float.floatToIntBits(other.opacity))
      return false;
    if (key == null) {
      if (other.key != null)
        return false;
    } else if (!key.equals(other.key))
      return false;
    if (row != other.row)
      return false;
    if (column != other.column)
      return false;
    return true;
  }
}
