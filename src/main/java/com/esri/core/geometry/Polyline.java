package com.esri.core.geometry;

/**
 * A polyline: open paths.
 */
public class Polyline extends MultiPath {
  private static final long serialVersionUID = 1L;

  public Polyline() {
    super(false);
  }

  Polyline(AttributeDescriptor attributes) {
    this();
    this.attributes = attributes;
  }

  @Override
  public GeometryType getType() {
    return GeometryType.POLYLINE;
  }

  @Override
  Geometry newInstance() {
    return new Polyline(attributes);
  }
}
