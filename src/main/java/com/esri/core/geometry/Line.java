package com.esri.core.geometry;

/**
 * A straight segment between a start and an end point (x, y only). Empty until both ends are set.
 */
public class Line extends Geometry {
  private static final long serialVersionUID = 1L;

  private double xs = Double.NaN, ys = Double.NaN, xe = Double.NaN, ye = Double.NaN;

  public Line() {
    attributes = GeometryFactory.getDefaultDescriptor();
  }

  public void setStart(Point pt) {
    lockForWrite();
    xs = pt.getX();
    ys = pt.getY();
  }

  public void setEnd(Point pt) {
    lockForWrite();
    xe = pt.getX();
    ye = pt.getY();
  }

  public Point getStart() {
    return new Point(xs, ys);
  }

  public Point getEnd() {
    return new Point(xe, ye);
  }

  @Override
  public boolean isEmpty() {
    return Double.isNaN(xs) || Double.isNaN(xe);
  }

  @Override
  public void setEmpty() {
    lockForWrite();
    xs = ys = xe = ye = Double.NaN;
  }

  @Override
  public GeometryType getType() {
    return GeometryType.LINE;
  }

  @Override
  public void queryEnvelope(Envelope env) {
    env.setEmpty();
    if (!isEmpty())
      env.setExtent(xs, ys, xe, ye);
  }

  @Override
  public void copyTo(Geometry dst) {
    Line l = (Line) dst;
    l.lockForWrite();
    l.xs = xs;
    l.ys = ys;
    l.xe = xe;
    l.ye = ye;
  }

  @Override
  public void setCoordinateSequence(Transformer transform) {
    lockForWrite();
    Vector2D s = new Vector2D(xs, ys), e = new Vector2D(xe, ye);
    transform.transform(s);
    transform.transform(e);
    xs = s.x;
    ys = s.y;
    xe = e.x;
    ye = e.y;
  }

  @Override
  public boolean isValid() {
    return !isEmpty() && !Double.isNaN(ys) && !Double.isNaN(ye);
  }

  @Override
  public int getPointCount() {
    return isEmpty() ? 0 : 2;
  }

  @Override
  Coordinate createCursor(int semantics, int ordinate) {
    Coordinate c = new Coordinate();
    if (semantics == 0 && !isEmpty()) {
      c.mergeValue(ordinate == 0 ? xs : ys);
      c.mergeValue(ordinate == 0 ? xe : ye);
    }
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
    EnvelopeImpl e = new EnvelopeImpl();
    onWrite(e);
    if (e.isEmpty())
      box.setEmpty();
    else
      box.setCoords(e.xmin, e.ymin, 0, e.xmax, e.ymax, 0);
  }

  @Override
  void removeAttribute(int semantics) {
  }

  @Override
  void onAttributeAdded(int semantics) {
  }

  @Override
  void onWrite(EnvelopeImpl env) {
    env.setEmpty();
    if (!isEmpty()) {
      env.mergePoint(xs, ys);
      env.mergePoint(xe, ye);
    }
  }

  @Override
  Geometry newInstance() {
    return new Line();
  }
}
