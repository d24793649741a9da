package com.esri.core.geometry;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Serialized form of a SpatialReference: its WKID, or its WKT when it has no WKID.
 */
final class SpatialReferenceProxy implements Serializable {
  private static final long serialVersionUID = 1L;

  private int wkid = -1;
  private String wkt;

  void initFrom(SpatialReference sr) {
    wkid = sr.getWkid();
    if (wkid <= 0)
      wkt = sr.getWkt();
  }

  Object readResolve() throws ObjectStreamException {
    if (wkid > 0)
      return SpatialReference.fromWkid(wkid);
    if (wkt != null)
      return SpatialReference.fromWkt(wkt);
    return SpatialReference.createEmpty();
  }
}
