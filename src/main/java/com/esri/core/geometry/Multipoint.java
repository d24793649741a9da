package com.esri.core.geometry;

/**
 * A set of points.
 */
public class Multipoint extends MultiVertexGeometry {
  private static final long serialVersionUID = 1L;

  public Multipoint() {
    super(false, false);
  }

  Multipoint(AttributeDescriptor attributes) {
    this();
    this.attributes = attributes;
  }

  @Override
  public GeometryType getType() {
    return GeometryType.MULTIPOINT;
  }

  @Override
  Geometry newInstance() {
    return new Multipoint(attributes);
  }
}
