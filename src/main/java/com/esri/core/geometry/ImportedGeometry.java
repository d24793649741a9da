package com.esri.core.geometry;

import java.io.Serializable;

/**
 * A geometry together with the spatial reference it was read in.
 */
public class ImportedGeometry implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Geometry geometry;
  private final SpatialReference spatialReference;

  public ImportedGeometry(Geometry geometry, SpatialReference spatialReference) {
    this.geometry = geometry;
    this.spatialReference = spatialReference;
  }

  public Geometry getGeometry() {
    return geometry;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }
}
