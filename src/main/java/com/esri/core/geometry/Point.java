package com.esri.core.geometry;

/**
 * A point: x, y and the optional attributes of its descriptor (z, m, id...). coords holds all
 * components in descriptor order, x and y first; null means the point is empty.
 */
public class Point extends Geometry {
  private static final long serialVersionUID = 1L;

  double[] coords;

  /** An empty point. */
  public Point() {
    attributes = GeometryFactory.getDefaultDescriptor();
  }

  Point(AttributeDescriptor attributes) {
    this.attributes = attributes;
  }

  public Point(double x, double y) {
    this();
    setXY(x, y);
  }

  public Point(double x, double y, double z) {
    this(x, y);
    setAttributeValue(1, 0, z);
  }

  @Override
  public double getX() {
    return coords == null ? Double.NaN : coords[0];
  }

  @Override
  public double getY() {
    return coords == null ? Double.NaN : coords[1];
  }

  public double getZ() {
    return getAttributeValue(1, 0);
  }

  public void setX(double x) {
    setXY(x, getY());
  }

  public void setY(double y) {
    setXY(getX(), y);
  }

  public void setXY(double x, double y) {
    lockForWrite();
    if (coords == null)
      initCoords();
    coords[0] = x;
    coords[1] = y;
  }

  Vector2D getXY() {
    return new Vector2D(getX(), getY());
  }

  private void initCoords() {
    coords = new double[attributes.getTotalComponentCount()];
    coords[0] = Double.NaN;
    coords[1] = Double.NaN;
    for (int i = 1; i < attributes.getAttributeCount(); i++) {
      int s = attributes.getSemantics(i);
      for (int j = 0; j < AttributeDescriptor.getComponentCount(s); j++)
        coords[attributes.getPointerOffset(i) + j] = AttributeDescriptor.getDefaultValue(s);
    }
  }

  /** The value of one component of an attribute; an attribute the point lacks reads as its default. */
  public double getAttributeValue(int semantics, int ordinate) {
    int i = attributes.getAttributeIndex(semantics);
    if (i < 0 || coords == null)
      return AttributeDescriptor.getDefaultValue(semantics);
    return coords[attributes.getPointerOffset(i) + ordinate];
  }

  /** Sets one component of an attribute, adding the attribute to the descriptor if needed. */
  public void setAttributeValue(int semantics, int ordinate, double value) {
    lockForWrite();
    setAttribute(semantics);
    if (coords == null)
      initCoords();
    coords[attributes.getPointerOffset(attributes.getAttributeIndex(semantics)) + ordinate] = value;
  }

  /** Changes the descriptor, keeping the values of the attributes both layouts have. */
  void assignVertexDescription(AttributeDescriptor d) {
    if (d == attributes)
      return;
    lockForWrite();
    double[] old = coords;
    AttributeDescriptor oldD = attributes;
    attributes = d;
    if (old == null)
      return;
    initCoords();
    for (int i = 0; i < d.getAttributeCount(); i++) {
      int s = d.getSemantics(i);
      int oi = oldD.getAttributeIndex(s);
      if (oi >= 0)
        System.arraycopy(old, oldD.getPointerOffset(oi), coords, d.getPointerOffset(i),
            AttributeDescriptor.getComponentCount(s));
    }
  }

  @Override
  public boolean isEmpty() {
    return coords == null;
  }

  @Override
  public void setEmpty() {
    lockForWrite();
    coords = null;
  }

  @Override
  public GeometryType getType() {
    return GeometryType.POINT;
  }

  /** Sets env to this point's extent. */
  @Override
  public void queryEnvelope(Envelope env) {
    env.setEmpty();
    if (!isEmpty())
      env.setExtent(getX(), getY(), getX(), getY());
  }

  /** Copies this point into dst, which must be a point. */
  @Override
  public void copyTo(Geometry dst) {
    Point p = (Point) dst;
    p.lockForWrite();
    p.attributes = attributes;
    p.coords = coords == null ? null : coords.clone();
  }

  @Override
  public void setCoordinateSequence(Transformer transform) {
    if (isEmpty())
      return;
    Vector2D v = getXY();
    transform.transform(v);
    setXY(v.x, v.y);
  }

  @Override
  public boolean isValid() {
    return !isEmpty() && !Double.isNaN(getX()) && !Double.isNaN(getY());
  }

  @Override
  public int getPointCount() {
    return isEmpty() ? 0 : 1;
  }

  @Override
  Coordinate createCursor(int semantics, int ordinate) {
    Coordinate c = new Coordinate();
    if (!isEmpty())
      c.mergeValue(semantics == 0 ? coords[ordinate] : getAttributeValue(semantics, ordinate));
    return c;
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
    if (isEmpty()) {
      box.setEmpty();
      return;
    }
    double z = getZ();
    box.setCoords(getX(), getY(), z, getX(), getY(), z);
  }

  @Override
  void removeAttribute(int semantics) {
    // Called before the descriptor drops the attribute: coords and the descriptor lose it here.
    if (coords == null)
      return;
    GeometryFactory gf = new GeometryFactory(attributes);
    gf.removeAttribute(semantics);
    AttributeDescriptor d = gf.build();
    double[] old = coords;
    AttributeDescriptor oldD = attributes;
    attributes = d;
    initCoords();
    for (int i = 0; i < d.getAttributeCount(); i++) {
      int s = d.getSemantics(i);
      System.arraycopy(old, oldD.getPointerOffset(oldD.getAttributeIndex(s)), coords, d.getPointerOffset(i),
          AttributeDescriptor.getComponentCount(s));
    }
  }

  @Override
  void onAttributeAdded(int semantics) {
    // Called after the descriptor gained the attribute: widen coords, new values at their default.
    if (coords == null)
      return;
    double[] old = coords;
    initCoords();
    int at = attributes.getPointerOffset(attributes.getAttributeIndex(semantics));
    int n = AttributeDescriptor.getComponentCount(semantics);
    System.arraycopy(old, 0, coords, 0, at);
    System.arraycopy(old, at, coords, at + n, old.length - at);
  }

  @Override
  void onWrite(EnvelopeImpl env) {
    if (isEmpty())
      env.setEmpty();
    else
      env.setCoords(getX(), getY());
  }

  @Override
  Geometry newInstance() {
    return new Point(attributes);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Point))
      return false;
    Point o = (Point) obj;
    return attributes == o.attributes && java.util.Arrays.equals(coords, o.coords);
  }

  @Override
  public int hashCode() {
    return java.util.Arrays.hashCode(coords);
  }

  @Override
  public String toString() {
    return "Point [x=" + getX() + ", y=" + getY() + "]";
  }
}
