package com.esri.core.geometry;

/**
 * The vertex storage of a multi-vertex geometry (Multipoint, Polyline, Polygon). Stream 0 holds the
 * x,y values interleaved; the other streams, indexed by semantics, hold each present attribute. The
 * layout follows the owner's descriptor.
 */
class MultiVertexImpl {
  final Geometry owner;
  int pointCount;
  final AttributeStreamBase[] streams = new AttributeStreamBase[10];
  /** Tolerance of the stored simplicity state. */
  double scale;
  private int simple;

  MultiVertexImpl(Geometry owner) {
    this.owner = owner;
    streams[0] = new DoubleAttributeStream(0);
  }

  AttributeStream getAttributeStream(int semantics) {
    return streams[semantics];
  }

  int getPointCount() {
    return pointCount;
  }

  /** The simplicity state stored for the given tolerance (0 when unknown). */
  int getCount(double tolerance) {
    return tolerance <= scale ? simple : 0;
  }

  void restoreState(int simple, double scale) {
    this.simple = simple;
    this.scale = scale;
  }

  double getX(int i) {
    return streams[0].data[2 * i];
  }

  double getY(int i) {
    return streams[0].data[2 * i + 1];
  }

  void setXY(int i, double x, double y) {
    streams[0].data[2 * i] = x;
    streams[0].data[2 * i + 1] = y;
    simple = 0;
  }

  /** Appends a vertex; its other attributes take their default values. */
  void addPoint(double x, double y) {
    pointCount++;
    for (int s = 0; s < 10; s++) {
      if (streams[s] == null)
        continue;
      int n = AttributeDescriptor.getComponentCount(s);
      for (int j = 0; j < n; j++)
        streams[s].add(AttributeDescriptor.getDefaultValue(s));
    }
    setXY(pointCount - 1, x, y);
  }

  /** Appends a vertex with all the point's attributes. */
  void addPoint(Point pt) {
    for (int k = 1; k < pt.attributes.getAttributeCount(); k++)
      onAdd(pt.attributes.getSemantics(k));
    addPoint(pt.getX(), pt.getY());
    for (int k = 1; k < pt.attributes.getAttributeCount(); k++) {
      int s = pt.attributes.getSemantics(k);
      for (int j = 0; j < AttributeDescriptor.getComponentCount(s); j++)
        setAttributeValue(s, pointCount - 1, j, pt.getAttributeValue(s, j));
    }
  }

  private void onAdd(int semantics) {
    if (!owner.hasAttribute(semantics))
      owner.setAttribute(semantics);
  }

  Point getPoint(int i) {
    Point p = new Point(owner.attributes);
    p.setXY(getX(i), getY(i));
    for (int s = 1; s < 10; s++)
      if (streams[s] != null)
        for (int j = 0; j < AttributeDescriptor.getComponentCount(s); j++)
          p.setAttributeValue(s, j, getAttributeValue(s, i, j));
    return p;
  }

  double getAttributeValue(int semantics, int i, int ordinate) {
    AttributeStreamBase s = streams[semantics];
    if (s == null)
      return AttributeDescriptor.getDefaultValue(semantics);
    return s.getDouble(i * AttributeDescriptor.getComponentCount(semantics) + ordinate);
  }

  void setAttributeValue(int semantics, int i, int ordinate, double value) {
    streams[semantics].setDouble(i * AttributeDescriptor.getComponentCount(semantics) + ordinate, value);
  }

  void onAttributeAdded(int semantics) {
    streams[semantics] = (AttributeStreamBase) AttributeStream.createScaled(semantics, pointCount);
  }

  void removeAttribute(int semantics) {
    streams[semantics] = null;
  }

  void setEmpty() {
    pointCount = 0;
    for (AttributeStreamBase s : streams)
      if (s != null)
        s.resize(0);
    simple = 0;
  }

  void queryEnvelope(EnvelopeImpl env) {
    env.setEmpty();
    for (int i = 0; i < pointCount; i++)
      env.mergePoint(getX(i), getY(i));
  }

  Coordinate queryInterval(int semantics, int ordinate) {
    Coordinate c = new Coordinate();
    for (int i = 0; i < pointCount; i++)
      c.mergeValue(semantics == 0 ? streams[0].data[2 * i + ordinate] : getAttributeValue(semantics, i, ordinate));
    return c;
  }

  void transform(Transformer t) {
    Vector2D v = new Vector2D();
    for (int i = 0; i < pointCount; i++) {
      v.set(getX(i), getY(i));
      t.transform(v);
      setXY(i, v.x, v.y);
    }
  }

  /** Copies the vertices of this into dst. */
  void copyTo(MultiVertexImpl dst) {
    dst.pointCount = pointCount;
    for (int s = 0; s < 10; s++)
      dst.streams[s] = streams[s] == null ? null : (AttributeStreamBase) streams[s].slice(Integer.MAX_VALUE);
    dst.scale = scale;
    dst.simple = simple;
  }
}
