package com.esri.core.tasks;

/**
 * The spatial relation a query asks between its geometry and the features; the value is the
 * name the REST API takes for "spatialRel".
 */
public enum SpatialRelationship {
  INTERSECTS("esriSpatialRelIntersects"), CONTAINS("esriSpatialRelContains"),
  CROSSES("esriSpatialRelCrosses"), ENVELOPE_INTERSECTS("esriSpatialRelEnvelopeIntersects"),
  INDEX_INTERSECTS("esriSpatialRelIndexIntersects"), OVERLAPS("esriSpatialRelOverlaps"),
  TOUCHES("esriSpatialRelTouches"), WITHIN("esriSpatialRelWithin");

  private final String value;

  SpatialRelationship(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
