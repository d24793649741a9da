package com.esri.core.geometry;

/**
 * The x,y extent of a geometry. NaN in xmin means empty.
 */
final class EnvelopeImpl {
  double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;

  double getXMin() {
    return xmin;
  }

  double getYMin() {
    return ymin;
  }

  double getXMax() {
    return xmax;
  }

  double getYMax() {
    return ymax;
  }

  double getCenterX() {
    return (xmin + xmax) / 2;
  }

  double getCenterY() {
    return (ymin + ymax) / 2;
  }

  double getX() {
    return getCenterX();
  }

  double getY() {
    return getCenterY();
  }

  Vector2D getCenter() {
    return new Vector2D(getCenterX(), getCenterY());
  }

  boolean isEmpty() {
    return Double.isNaN(xmin);
  }

  void setEmpty() {
    xmin = ymin = xmax = ymax = Double.NaN;
  }

  boolean isValid() {
    return !isEmpty() && xmin <= xmax && ymin <= ymax;
  }

  void assign(EnvelopeImpl o) {
    xmin = o.xmin;
    ymin = o.ymin;
    xmax = o.xmax;
    ymax = o.ymax;
  }

  void setCoords(double x, double y) {
    xmin = xmax = x;
    ymin = ymax = y;
  }

  void setFromXY(double x, double y) {
    setCoords(x, y);
  }

  void setCoordsBuffer(Vector2D c, double ext_x, double ext_y) {
    xmin = c.x - ext_x;
    xmax = c.x + ext_x;
    ymin = c.y - ext_y;
    ymax = c.y + ext_y;
    normalize();
  }

  void setBounds(double xmin, double ymin, double xmax, double ymax) {
    this.xmin = xmin;
    this.ymin = ymin;
    this.xmax = xmax;
    this.ymax = ymax;
    normalize();
  }

  /** Puts min below max on each axis. */
  void normalize() {
    if (isEmpty())
      return;
    if (xmin > xmax) {
      double t = xmin; xmin = xmax; xmax = t;
    }
    if (ymin > ymax) {
      double t = ymin; ymin = ymax; ymax = t;
    }
  }

  void mergePoint(double x, double y) {
    if (isEmpty()) {
      setCoords(x, y);
      return;
    }
    xmin = Math.min(xmin, x);
    ymin = Math.min(ymin, y);
    xmax = Math.max(xmax, x);
    ymax = Math.max(ymax, y);
  }

  void addPoint(double x, double y) {
    mergePoint(x, y);
  }

  void mergeVertex(Vector2D p) {
    mergePoint(p.x, p.y);
  }

  void merge(Vector2D[] points) {
    for (Vector2D p : points)
      mergeVertex(p);
  }

  void mergeEnvelope(EnvelopeImpl o) {
    if (o.isEmpty())
      return;
    mergePoint(o.xmin, o.ymin);
    mergePoint(o.xmax, o.ymax);
  }

  /** Corner 0 is (xmin, ymin), 1 (xmin, ymax), 2 (xmax, ymax), 3 (xmax, ymin). */
  Vector2D queryCorner(int corner) {
    switch (corner) {
      case 0: return new Vector2D(xmin, ymin);
      case 1: return new Vector2D(xmin, ymax);
      case 2: return new Vector2D(xmax, ymax);
      case 3: return new Vector2D(xmax, ymin);
      default: throw new IndexOutOfBoundsException();
    }
  }

  void centerAt(double cx, double cy) {
    if (isEmpty())
      return;
    double hw = (xmax - xmin) / 2, hh = (ymax - ymin) / 2;
    setBounds(cx - hw, cy - hh, cx + hw, cy + hh);
  }

  boolean containsXY(double x, double y) {
    return !isEmpty() && x >= xmin && x <= xmax && y >= ymin && y <= ymax;
  }

  boolean contains(EnvelopeImpl o) {
    return !o.isEmpty() && containsXY(o.xmin, o.ymin) && containsXY(o.xmax, o.ymax);
  }

  boolean isContainedIn(EnvelopeImpl o) {
    return o.contains(this);
  }

  boolean isEqualTo(EnvelopeImpl o) {
    return equals(o);
  }

  Point getLowerLeft() {
    return new Point(xmin, ymin);
  }

  Point getUpperLeft() {
    return new Point(xmin, ymax);
  }

  Point getUpperRight() {
    return new Point(xmax, ymax);
  }

  Point getLowerRight() {
    return new Point(xmax, ymin);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof EnvelopeImpl))
      return false;
    EnvelopeImpl o = (EnvelopeImpl) obj;
    if (isEmpty() || o.isEmpty())
      return isEmpty() && o.isEmpty();
    return xmin == o.xmin && ymin == o.ymin && xmax == o.xmax && ymax == o.ymax;
  }

  @Override
  public int hashCode() {
    if (isEmpty())
      return 0;
    int h = HashUtils.hash(xmin);
    h = HashUtils.combineDouble(h, ymin);
    h = HashUtils.combineDouble(h, xmax);
    return HashUtils.combineDouble(h, ymax);
  }

  @Override
  public String toString() {
    return "[" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + "]";
  }
}
