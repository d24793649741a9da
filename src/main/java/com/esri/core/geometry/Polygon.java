package com.esri.core.geometry;

/**
 * A polygon: closed rings.
 */
public class Polygon extends MultiPath {
  private static final long serialVersionUID = 1L;

  public Polygon() {
    super(true);
  }

  Polygon(AttributeDescriptor attributes) {
    this();
    this.attributes = attributes;
  }

  @Override
  public GeometryType getType() {
    return GeometryType.POLYGON;
  }

  @Override
  Geometry newInstance() {
    return new Polygon(attributes);
  }
}
