package com.esri.core.geometry;

/**
 * Base of the geometries made of a list of vertices (Multipoint, Polyline, Polygon). The vertices
 * live in a MultiVertexImpl.
 */
public abstract class MultiVertexGeometry extends Geometry {
  private static final long serialVersionUID = 1L;

  final MultiVertexImpl impl;

  /** path: vertices grouped in paths (polyline, or polygon when polygon is set). */
  MultiVertexGeometry(boolean path, boolean polygon) {
    attributes = GeometryFactory.getDefaultDescriptor();
    impl = path ? new MultiPathImpl(this, polygon) : new MultiVertexImpl(this);
  }

  @Override
  protected Object getImpl() {
    return impl;
  }

  @Override
  public int getPointCount() {
    return impl.getPointCount();
  }

  public Point getPoint(int index) {
    if (index < 0 || index >= impl.getPointCount())
      throw new IndexOutOfBoundsException();
    return impl.getPoint(index);
  }

  @Override
  public boolean isEmpty() {
    return impl.getPointCount() == 0;
  }

  @Override
  public void setEmpty() {
    lockForWrite();
    impl.setEmpty();
  }

  /** Sets env to this geometry's extent. */
  @Override
  public void queryEnvelope(Envelope env) {
    EnvelopeImpl e = new EnvelopeImpl();
    impl.queryEnvelope(e);
    env.setEmpty();
    if (!e.isEmpty())
      env.setExtent(e.xmin, e.ymin, e.xmax, e.ymax);
  }

  /** Copies this geometry into dst, which must be of the same type. */
  @Override
  public void copyTo(Geometry dst) {
    if (dst.getType() != getType())
      throw new IllegalArgumentException();
    dst.lockForWrite();
    dst.attributes = attributes;
    impl.copyTo(((MultiVertexGeometry) dst).impl);
  }

  @Override
  public void setCoordinateSequence(Transformer transform) {
    lockForWrite();
    impl.transform(transform);
  }

  @Override
  public boolean isValid() {
    for (int i = 0; i < impl.getPointCount(); i++)
      if (Double.isNaN(impl.getX(i)) || Double.isNaN(impl.getY(i)))
        return false;
    return !isEmpty();
  }

  @Override
  Coordinate createCursor(int semantics, int ordinate) {
    return impl.queryInterval(semantics, ordinate);
  }

  @Override
  void setPathAttributes(GeometryVisitor visitor) {
    Rectangle r = new Rectangle();
    setTopology(r);
    if (!r.isEmpty())
      visitor.visit(r);
  }

  @Override
  void setTopology(Rectangle box) {
    EnvelopeImpl e = new EnvelopeImpl();
    impl.queryEnvelope(e);
    if (e.isEmpty()) {
      box.setEmpty();
      return;
    }
    Coordinate z = hasAttribute(1) ? impl.queryInterval(1, 0) : new Coordinate(0, 0);
    box.setCoords(e.xmin, e.ymin, z.x, e.xmax, e.ymax, z.y);
  }

  @Override
  void removeAttribute(int semantics) {
    impl.removeAttribute(semantics);
  }

  @Override
  void onAttributeAdded(int semantics) {
    impl.onAttributeAdded(semantics);
  }

  @Override
  void onWrite(EnvelopeImpl env) {
    impl.queryEnvelope(env);
  }
}
