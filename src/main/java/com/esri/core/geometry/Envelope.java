/*
 * Stores an axis-aligned XY bounding box plus a minimum and maximum for each further vertex
 * attribute listed in the inherited descriptor. XY bounds sit in an EnvelopeImpl, while the other
 * attributes sit in a flat double array read and written by getCoordinate and setCoordinate, with
 * vertex 0 meaning the minimums and vertex 1 the maximums. merge and expandToInclude first align
 * descriptors, then widen XY, then widen each attribute interval through Coordinate cursors whose
 * x is the minimum and y the maximum. Most mutators call lockForWrite before changing state, and
 * any attribute read needs a non-empty envelope because getCoordinate throws on an empty one.
 */
package com.esri.core.geometry;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A envelope (a.k.a minimum bounding rectangle MBR) to store the XY extent of
 * geometries. It can hold optional Z and/or M dimension as well, which stores
 * the minimum and maximum of the attribute.
 */
public final class Envelope extends Geometry implements Serializable {
  private static final long serialVersionUID = 2L;

  /**
   * XY bounds live here, while attributes_ holds the other intervals: a row of minimums followed
   * by a row of maximums, each row as wide as the descriptor's total component count minus the two
   * XY components. The array is allocated lazily on the first attribute access.
   */
  EnvelopeImpl envelope_ = new EnvelopeImpl(); // Does NOT include Z
  // and M attributes.
  double[] attributes_;


  public double getMinX() {
    return envelope_.getXMin();
  }

  public double getMinY() {
    return envelope_.getYMin();
  }

  public double getMaxX() {
    return envelope_.getXMax();
  }

  public double getMaxY() {
    return envelope_.getYMax();
  }

  public double getWidth() {
    // Computed straight from the raw fields, with no check for an empty envelope.
    return envelope_.xmax - envelope_.xmin;
  }

  public double getHeight() {
    return envelope_.ymax - envelope_.ymin;
  }

  public double getCenterX() {
    return envelope_.getCenterX();
  }

  public double getCenterY() {
    return envelope_.getCenterY();
  }

  Vector2D getCenter() {
    return envelope_.getCenter();
  }

  void mergeVertex(Vector2D pt) {
    lockForWrite();
    envelope_.mergeVertex(pt);
  }

  // Internal use only!
  void setPoints(Point[] pts) {
    // Clears first so the result bounds only the given points; an empty array leaves the envelope
    // empty, and each point's descriptor is merged in by expandToInclude.
    lockForWrite();
    setEmpty();
    for (Point pt : pts)
      expandToInclude(pt);
  }
  
  void setFromEnvelopeImpl(EnvelopeImpl env) {
     lockForWrite();
    // Rejects an invalid input before anything is assigned, and copies only XY, so attribute
    // intervals stay as they were.
    if (!env.isValid())
      throw new IllegalArgumentException();
    envelope_.assign(env);
  }

  /**
   * Sets the interval of the given attribute ordinate.
   */
  void setVertex(int semantics, int ordinate, Coordinate y) {
    lockForWrite();
    // For XY, y.x is taken as the minimum and y.y as the maximum of the chosen axis; ordinate 0 is
    // x and 1 is y, and any other ordinate throws.
    if (semantics == 0) {
      if(ordinate == 0)
      {
        envelope_.xmin = y.x;
        envelope_.xmax = y.y;
      }
      else if(ordinate == 1)
      {
        envelope_.ymin = y.x;
        envelope_.ymax = y.y;
      }
      else
      {
        throw new IndexOutOfBoundsException();
      }
    } else {
      // Non-XY intervals are split into the minimum row (vertex 0) and the maximum row (vertex 1).
      setCoordinate(0, semantics, ordinate, y.x);
      setCoordinate(1, semantics, ordinate, y.y);
    }
  }

  void initFromCorners(Vector2D[] corners) {
    // Needs at least four corners and an already non-empty envelope; the corners are merged into
    // the existing XY bounds rather than replacing them.
    if (corners == null || corners.length < 4) {
      throw new IllegalArgumentException();
    }

    if (envelope_.isEmpty()) {
      throw new IllegalArgumentException();
    }

    envelope_.merge(corners);
  }

  public void getCorner(int coordIndex, Point outPoint) {
    outPoint.assignVertexDescription(attributes);
    int outPt_pathBuilderSize = getAttributes().getAttributeCount();
    // XY corners run 0 = (xmin, ymin), 1 = (xmin, ymax), 2 = (xmax, ymax), 3 = (xmax, ymin); cases
    // 0 and 2 take attribute values from the minimum row, and cases 1 and 3 from the maximum row.
    // Stream 0, the XY stream, is skipped in each loop and set by setXY instead.
    switch (coordIndex) {
      case 0:
        for (int i = 1; i < outPt_pathBuilderSize; i++) {
          int semantics = attributes.getSemantics(i);
          int outPt_components = AttributeDescriptor.getComponentCount(semantics);
          for (int j = 0; j < outPt_components; j++) {
            double v = getCoordinate(0, semantics, j);
            outPoint.setAttributeValue(semantics, j, v);
          }
        }
        outPoint.setXY(envelope_.xmin, envelope_.ymin);
        break;
      case 1:
        for (int i = 1; i < outPt_pathBuilderSize; i++) {
          int semantics = attributes.getSemantics(i);
          int outPt_components = AttributeDescriptor.getComponentCount(semantics);
          for (int j = 0; j < outPt_components; j++) {
            double v = getCoordinate(1, semantics, j);
            outPoint.setAttributeValue(semantics, j, v);
          }
        }
        outPoint.setXY(envelope_.xmin, envelope_.ymax);
        break;
      case 2:
        for (int i = 1; i < outPt_pathBuilderSize; i++) {
          int semantics = attributes.getSemantics(i);
          int outPt_components = AttributeDescriptor.getComponentCount(semantics);
          for (int j = 0; j < outPt_components; j++) {
            double v = getCoordinate(0, semantics, j);
            outPoint.setAttributeValue(semantics, j, v);
          }
        }
        outPoint.setXY(envelope_.xmax, envelope_.ymax);
        break;
      case 3:
        for (int i = 1; i < outPt_pathBuilderSize; i++) {
          int semantics = attributes.getSemantics(i);
          int outPt_components = AttributeDescriptor.getComponentCount(semantics);
          for (int j = 0; j < outPt_components; j++) {
            double v = getCoordinate(1, semantics, j);
            outPoint.setAttributeValue(semantics, j, v);
          }
        }
        outPoint.setXY(envelope_.xmax, envelope_.ymin);
        break;
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  void getCornerVertex(int corner, Vector2D dst) {
    Vector2D c = envelope_.queryCorner(corner);
    dst.set(c.x, c.y);
  }

  /**
   * pointCount is a row width, so the array holds two rows of it. The array only grows: existing
   * values are copied to the front of the larger array, and an array already large enough is kept
   * as is.
   */
  void ensureCapacity(int pointCount) {
    lockForWrite();

    if (attributes_ == null) {
      attributes_ = new double[pointCount * 2];
    } else {
      if (attributes_.length < pointCount * 2) {
        double[] new_attributes = new double[pointCount * 2];
        System.arraycopy(attributes_, 0, new_attributes, 0, attributes_.length);
        attributes_ = new_attributes;
      }
    }
  }

  @Override
  public void setEmpty() {
    lockForWrite();
    envelope_.setEmpty();
  }

  @Override
  public boolean isEmpty() {
    return envelope_.isEmpty();
  }

  void setPointBuffered(Point pt, double ext_x, double ext_y) {
    // XY comes from the point's position widened by ext_x and ext_y; the attribute loop below
    // starts at stream 1 to skip XY.
    envelope_.setCoordsBuffer(pt.getXY(), ext_x, ext_y);
    // Copy the other attributes as zero-width intervals.
    AttributeDescriptor pt_gs = pt.attributes;
    int pt_components_count = pt_gs.getAttributeCount();
    for (int i = 1; i < pt_components_count; i++) {
      int semantics = pt_gs.getStreamSemantics(i);
      int components_count = AttributeDescriptor.getComponentCount(semantics);
      for (int j = 0; j < components_count; j++) {
        double v = pt.getAttributeValue(semantics, j);
        setInterval(semantics, j, v, v);
      }
    }
  }

  void initFromPoint(Point pt) {
    // Reads coords[0] and coords[1] directly, so callers must pass a non-empty point, as both
    // constructors and expandToInclude check first.
    envelope_.setCoords(pt.coords[0], pt.coords[1]);
    // Copy the other attributes as zero-width intervals.
    AttributeDescriptor pt_gs = pt.attributes;
    int pt_components_count = pt_gs.getAttributeCount();
    for (int i = 1; i < pt_components_count; i++) {
      int semantics = pt_gs.getStreamSemantics(i);
      int components_count = AttributeDescriptor.getComponentCount(semantics);
      for (int j = 0; j < components_count; j++) {
        double v = pt.getAttributeValue(semantics, j);
        setInterval(semantics, j, v, v);
      }
    }
  }

  void mergeEnvelopeImpl(EnvelopeImpl env) {
    lockForWrite();
    envelope_.mergeEnvelope(env);
  }

  void setInterval(int semantics, int ordinate, double vmin, double vmax) {
    setVertex(semantics, ordinate, new Coordinate(vmin, vmax));
  }

  /**
   * Creates an empty envelope.
   */
  public Envelope() {
    // Gets the default descriptor and an empty XY box; attributes_ stays null until an attribute
    // is first read or written.
    attributes = GeometryFactory.getDefaultDescriptor();
    envelope_.setEmpty();
  }

  /**
   * Creates the bounding rectangle with the given bounding coordinates.
   * 
   * @param xmin
   *            The minimum x-coordinate of the box.
   * @param ymin
   *            The minimum y-coordinate of the box.
   * @param xmax
   *            The maximum x-coordinate of the box.
   * @param ymax
   *            The maximum y-coordinate of the box.
   */
  public Envelope(double xmin, double ymin, double xmax, double ymax) {
    attributes = GeometryFactory.getDefaultDescriptor();
    setExtent(xmin, ymin, xmax, ymax);
  }

  /**
   * Creates a bounding rectangle that contains only given point.
   * 
   * @param pt
   *            A point to use as initial bounding rectangle extent.
   */
  public Envelope(Point pt) {
    attributes = GeometryFactory.getDefaultDescriptor();
    envelope_.setEmpty();
    if (!pt.isEmpty())
      initFromPoint(pt);
  }

  /**
   * Creates a buffered bounding rectangle that contains only a point.
   * 
   * @param pt
   *            The point to use as initial bounding rectangle extent.
   * @param ext_x
   *            The horizontal extent around a point (extends x).
   * @param ext_y
   *            The vertical extent around a point (extends y).
   */
  public Envelope(Point pt, double ext_x, double ext_y) {
    attributes = GeometryFactory.getDefaultDescriptor();
    envelope_.setEmpty();
    if (!pt.isEmpty())
      setPointBuffered(pt, ext_x, ext_y);
  }

  /**
   * Used by newInstance so a fresh empty envelope shares the caller's descriptor; a null
   * descriptor is refused.
   */
  Envelope(AttributeDescriptor attributes) {
    if (attributes == null) {
      throw new IllegalArgumentException();
    }

    this.attributes = attributes;
    envelope_.setEmpty();
  }

  Envelope(AttributeDescriptor attributes, EnvelopeImpl xy_envelope) {
    if (attributes == null) {
      throw new IllegalArgumentException();
    }

    this.attributes = attributes;
    envelope_.assign(xy_envelope);
    // Normalizing after assign lets callers pass an EnvelopeImpl whose bounds may be in either
    // order.
    envelope_.normalize();
  }

  Envelope(EnvelopeImpl xy_envelope) {
    attributes = GeometryFactory.getDefaultDescriptor();
    envelope_.assign(xy_envelope);
    envelope_.normalize();
  }

  /**
   * Sets the envelope's XY domain to the argument extent.
   * 
   * @param xmin
   *            The minimum x-coordinate of the box.
   * @param ymin
   *            The minimum y-coordinate of the box.
   * @param xmax
   *            The maximum x-coordinate of the box.
   * @param ymax
   *            The maximum y-coordinate of the box.
   */
  public void setExtent(double xmin, double ymin, double xmax, double ymax) {
    lockForWrite();
    envelope_.setBounds(xmin, ymin, xmax, ymax);
  }

  /**
   * Merges the given envelope, including its attributes, into this one.
   * 
   * @param other
   *            The envelope to merge.
   */
  public void merge(Envelope other) {
    lockForWrite();

    // lockForWrite runs even when nothing is merged.
    if (other.isEmpty()) {
      return;
    }

    AttributeDescriptor other_attributes = other.attributes;
    // Descriptors are compared by reference; when they differ, this envelope's descriptor is
    // widened before any interval is read.
    if (other_attributes != attributes) {
      mergeAttributes(other_attributes);
    }

    // XY must be merged before the attribute loop, because createCursor reads through
    // getCoordinate, which throws while this envelope is still empty.
    envelope_.mergeEnvelope(other.envelope_);

    int other_attributes_stream_count = other_attributes.getAttributeCount();
    for (int i = 1; i < other_attributes_stream_count; i++) {
      int semantics = other_attributes.getSemantics(i);
      int other_components_count = AttributeDescriptor.getComponentCount(semantics);
      for (int f = 0; f < other_components_count; f++) {
        // Each cursor holds (min, max); dst.merge widens this interval to cover other's, and
        // setVertex writes both ends back.
        Coordinate c = other.createCursor(semantics, f);
        Coordinate dst = createCursor(semantics, f);
        dst.merge(c);
        setVertex(semantics, f, dst);
      }
    }
  }

  /**
   * Expands the bounding rectangle to include the given point.
   */
  public void expandToInclude(Point pt) {
    lockForWrite();

    if (pt.isEmpty())
      return;

    AttributeDescriptor old_attributes = pt.attributes;
    if (attributes != old_attributes) {
      mergeAttributes(old_attributes);
    }

    // An empty envelope has no attribute intervals to widen, and createCursor would throw on it,
    // so the point is copied in as zero-width intervals instead.
    if (isEmpty()) {

      initFromPoint(pt);
      return;
    }

    envelope_.mergeVertex(pt.getXY());

    int streams_count = old_attributes.getAttributeCount();
    for (int i = 1; i < streams_count; i++) {
      int semantics = old_attributes.getStreamSemantics(i);
      int components_count = AttributeDescriptor.getComponentCount(semantics);
      for (int b = 0; b < components_count; b++) {
        double x = pt.getAttributeValue(semantics, b);
        Coordinate cr = createCursor(semantics, b);
        // The point's single value widens the (min, max) cursor, e.g. interval (5, 8) with value
        // 10 becomes (5, 10).
        cr.mergeValue(x);

        setVertex(semantics, b, cr);
      }
    }
  }

  /**
   * Expands the bounding rectangle XY extent to include the given point.
   */
  public void addPoint(double x, double y) {
    lockForWrite();
    envelope_.addPoint(x, y);
  }

  /**
   * Merges the given point into the bounding rectangle XY extent.
   */
  public void mergePoint(double x, double y) {
    lockForWrite();
    envelope_.mergePoint(x, y);
  }

  @Override
  public void setCoordinateSequence(Transformer transform) {
    lockForWrite();
    // Only the XY box passes through the transformer; attribute intervals are kept unchanged.
    envelope_ = transform.transform(envelope_);
  }

  @Override
  void setPathAttributes(GeometryVisitor builder) {
    lockForWrite();
    // Must return on empty, because setTopology reads attribute values through getCoordinate,
    // which throws on an empty envelope.
    if (envelope_.isEmpty()) {
      return;
    }

    Rectangle retgeom = new Rectangle();
    setTopology(retgeom);

    if (retgeom.isEmpty()) {
      retgeom.setEmpty();
    } else {
      builder.visit(retgeom);
    }
  }

  @Override
  public void copyTo(Geometry other) {
    if (other.getType() != this.getType()) {
      throw new IllegalArgumentException();
    }

    Envelope oe = (Envelope) other;

    other.lockForWrite();
    // The descriptor reference is shared, not copied, so both envelopes then agree by reference in
    // equals.
    oe.attributes = attributes;
    oe.envelope_.assign(envelope_);

    // Sizes the target to this descriptor's row width, then copies both rows; with XY plus one
    // one-component attribute that is a width of 1 and 2 values. If this envelope never allocated
    // its array, the target's is dropped as well.
    oe.ensureCapacity(attributes.getTotalComponentCount() - 2);
    if (attributes_ == null)
      oe.attributes_ = null;
    else
      copyArray(attributes_, 0, oe.attributes_, 0, (attributes.getTotalComponentCount() - 2) * 2);
  }

  @Override
  public Geometry newInstance() {
    return new Envelope(attributes);
  }

  @Override
  public double getX() {
    return envelope_.getX();
  }

  @Override
  public double getY() {
    return envelope_.getY();
  }

  @Override
  public Geometry.GeometryType getType() {
    return Geometry.GeometryType.ENVELOPE;
  }

  @Override
  public int getPointCount() {
    // The two counted points are the minimum and maximum vertices.
    return 2;
  }

  @Override
  public void queryEnvelope(Envelope env) {
    // Fills env with a full copy, attributes included, not just the XY box.
    copyTo(env);
  }

  @Override
  void onWrite(EnvelopeImpl fill_this) {
    // Exposes XY bounds only; isEqualTo relies on this to compare envelopes.
    fill_this.xmin = envelope_.xmin;
    fill_this.ymin = envelope_.ymin;
    fill_this.xmax = envelope_.xmax;
    fill_this.ymax = envelope_.ymax;
  }

  @Override
  void setTopology(Rectangle is_refilled) {
    is_refilled.xmin = envelope_.xmin;
    is_refilled.ymin = envelope_.ymin;
    is_refilled.xmax = envelope_.xmax;
    is_refilled.ymax = envelope_.ymax;
    // Takes the minimum and maximum of semantics 1, ordinate 0, which throws if the envelope is
    // empty.
    double c1 = getCoordinate(0, 1, 0);
    double c0 = getCoordinate(1, 1, 0);
    is_refilled.setCoords(envelope_.xmin, envelope_.ymin, c1, envelope_.xmax, envelope_.ymax, c0);
  }

  @Override
  Coordinate createCursor(int semantics, int ordinate) {
    // x is the minimum and y the maximum, the layout that setVertex and Coordinate.merge expect.
    Coordinate c = new Coordinate();
    c.setCoords(getCoordinate(0, semantics, ordinate), getCoordinate(1, semantics, ordinate));
    return c;
  }

  @Override
  void removeAttribute(int semantics) {
    if (envelope_.isEmpty()) {
      return;
    }

    // old_point_count is the row width before removal; when other attributes remain, the later
    // entries are shifted left by the removed component count.
    int expected_ordinate_stream_index = attributes.getAttributeIndex(semantics);
    int old_offset = attributes.getPointerOffset(expected_ordinate_stream_index) - 2;
    int components = AttributeDescriptor.getComponentCount(semantics);
    int old_point_count = attributes.getTotalComponentCount() - 2;

    if (old_point_count > components) {
      int vd_X = getAttributeOffset(0);
      int this_Xcoordinates_attribute_offset = old_offset + components;
      for (int i = this_Xcoordinates_attribute_offset, n = old_point_count * 2; i < n; i++) {
        attributes_[vd_X + i - components] = attributes_[vd_X + i];
      }

      int vd_Y = getAttributeOffset(1) - components;
      int this_Ycoordinates_attribute_offset = old_offset + components;
      for (int i = this_Ycoordinates_attribute_offset, n = old_point_count; i < n; i++) {
        attributes_[vd_Y + i - components] = attributes_[vd_Y + i];
      }
    }
  }

  @Override
  void onAttributeAdded(int newAttributeSemantics) {
    // The new attribute's index and offset are read from attributes, so the descriptor must
    // already list it and every width here is the widened one. E.g. a row width of 1, [zmin,
    // zmax], gaining a one-component attribute with pointer offset 3: capacity becomes 4, zmax is
    // copied to index 2, nothing shifts, and indexes 1 and 3 get the default, giving [zmin, def,
    // zmax, def].
    int expected_ordinate_stream_index = attributes.getAttributeIndex(newAttributeSemantics);
    int old_offset = attributes.getPointerOffset(expected_ordinate_stream_index) - 2;
    int components = AttributeDescriptor.getComponentCount(newAttributeSemantics);
    int old_point_count = attributes.getTotalComponentCount() - 2;

    ensureCapacity(old_point_count);
    int vd_X = getAttributeOffset(0);
    int vd_Y = getAttributeOffset(1);

    // Start of the old maximum row, which sits right after the old, narrower minimum row.
    int temp_array_offset = vd_Y - components;

    // Since old and new arrays can actually overlap, use loop copies...

    // Copy Y-old coords to just after X-old.
    for (int i = old_point_count - components - 1; i >= 0; i--) {
      attributes_[vd_Y + i] = attributes_[temp_array_offset + i];
    }

    // Shift X and Y values to make room for the new attribute.
    for (int i = old_point_count - 1, j = old_offset + components; i >= j; i--) {
      attributes_[vd_X + i] = attributes_[vd_X + i - components];
      attributes_[vd_Y + i] = attributes_[vd_Y + i - components];
    }

    double defaultZ = AttributeDescriptor.getDefaultValue(newAttributeSemantics);
    for (int ib = 0; ib < components; ib++) {
      attributes_[vd_X + old_offset + ib] = defaultZ;
      attributes_[vd_Y + old_offset + ib] = defaultZ;
    }
  }

  /**
   * Copies forward one index at a time; a len of 0 copies nothing.
   */
  static void copyArray(double[] src, int srcOff, double[] dst, int dstOff, int len) {
    for (int i = 0; i < len; i++) {
      dst[dstOff + i] = src[srcOff + i];
    }
  }

  double getCoordinate(int vertexIndex, int semantics, int ordinate) {
    // Empty envelopes throw here, which is why callers such as merge and expandToInclude check or
    // fill XY first.
    if (envelope_.isEmpty()) {
      throw new GeometryException("This operation was performed on an Empty Geometry.");
    }

    if (semantics == 0) {
      // For XY, vertexIndex picks min or max and ordinate picks x or y, e.g. (1, 0, 1) returns
      // ymax.
      return vertexIndex != 0 ? (ordinate != 0 ? envelope_.ymax : envelope_.xmax)
          : (ordinate != 0 ? envelope_.ymin : envelope_.xmin);
    }

    if (ordinate >= AttributeDescriptor.getComponentCount(semantics)) {
      throw new IndexOutOfBoundsException();
    }

    int this_ordinate_stream_index = attributes.getAttributeIndex(semantics);
    // An attribute missing from the descriptor reads as its default value and no storage is
    // created; a present one allocates the array on demand, so its unset slots read as zero.
    if (this_ordinate_stream_index >= 0) {
      if (attributes_ == null)
        ensureCapacity(attributes.getTotalComponentCount() - 2);
      int mt_offset = attributes.getPointerOffset(this_ordinate_stream_index) - 2;
      // Index is row start plus component offset plus ordinate, e.g. vertex 1 with row width 2,
      // mt_offset 1 and ordinate 0 reads index 3.
      return attributes_[getAttributeOffset(vertexIndex) + mt_offset + ordinate];
    } else {
      return AttributeDescriptor.getDefaultValue(semantics);
    }
  }

  void setCoordinate(int vertexIndex, int semantics, int ordinate, double value) {
    lockForWrite();

    if (semantics == 0) {
      if (vertexIndex != 0) {
        if (ordinate != 0) {
          envelope_.ymax = value;
        } else {
          envelope_.xmax = value;
        }
      } else {
        if (ordinate != 0) {
          envelope_.ymin = value;
        } else {
          envelope_.xmin = value;
        }
      }
    }

    // For XY the bound is checked only after the write above.
    if (ordinate >= AttributeDescriptor.getComponentCount(semantics)) {
      throw new IndexOutOfBoundsException();
    }

    if (semantics == 0)
      return;

    if (!hasAttribute(semantics)) {
      // Storing a default value for an absent attribute is a no-op, so the descriptor only grows
      // when a non-default value arrives.
      if (AttributeDescriptor.isDefaultValue(semantics, value))
        return;

      setAttribute(semantics);
    }

    int this_ordinate_stream_index = attributes.getAttributeIndex(semantics);
    if (attributes_ == null)
      ensureCapacity(attributes.getTotalComponentCount() - 2);
    int mt_offset = attributes.getPointerOffset(this_ordinate_stream_index) - 2;
    attributes_[getAttributeOffset(vertexIndex) + mt_offset + ordinate] = value;
  }

  int getCoordinateInt(int vertexIndex, int semantics, int ordinate) {
    // The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
    return (int) getCoordinate(vertexIndex, semantics, ordinate);
  }

  int getAttributeOffset(int attributeValueIndex) {
    // Row start: 0 for the minimum row and the row width for the maximum row, e.g. 4 total
    // components give offsets 0 and 2.
    return (attributes.getTotalComponentCount() - 2) * attributeValueIndex;
  }

  boolean containsEnvelopeImpl(EnvelopeImpl envelope) {
    return envelope_.contains(envelope);
  }
  

  public boolean isEqualTo(Envelope other) {
    lockForWrite();
    // Only the XY bounds are compared; attribute intervals and descriptors play no part.
    EnvelopeImpl other_xy_envelope = new EnvelopeImpl();
    other.onWrite(other_xy_envelope);

    return envelope_.isEqualTo(other_xy_envelope);
  }

  public boolean containsEnvelope(Envelope other) {
    return envelope_.contains(other.envelope_);
  }

  /** Sets this to the specified point buffered by the specified amount. */
  public void setFromPointBuffer(Point pt, double ext_x, double ext_y) {
    lockForWrite();
    if (pt.isEmpty())
      setEmpty();
    else
      setPointBuffered(pt, ext_x, ext_y);
  }

  /** Grows each side by dx (x) and dy (y); negative values shrink it, to empty when it inverts. */
  public void inflate(double dx, double dy) {
    lockForWrite();
    // Returns on empty so the empty state's fields are not shifted; e.g. xmin 0 and xmax 2 with dx
    // -1.5 give xmin 1.5 and xmax 0.5, which isValid then checks.
    if (envelope_.isEmpty())
      return;
    envelope_.xmin -= dx;
    envelope_.xmax += dx;
    envelope_.ymin -= dy;
    envelope_.ymax += dy;
    if (!envelope_.isValid())
      envelope_.setEmpty();
  }

  public void setCenterXY(double cx, double cy) {
    lockForWrite();
    envelope_.centerAt(cx, cy);
  }

  public void clearEnvelope() {
    lockForWrite();
    // Only normalizes the XY bounds through EnvelopeImpl; attribute intervals are left as they
    // are.
    envelope_.normalize();
  }

  Vector2D getCenterVertex() {
    return envelope_.getCenter();
  }

  public Point getCenterPoint() {
    // The point takes this descriptor; an empty envelope returns it with no values set.
    Point p = new Point(attributes);
    if (!isEmpty()) {
      int streams_count = attributes.getAttributeCount();
      for (int i = 1; i < streams_count; i++) {
        int semantics = attributes.getStreamSemantics(i);
        int comp_count = AttributeDescriptor.getComponentCount(semantics);
        for (int t = 0; t < comp_count; t++) {
          double minV = getCoordinate(0, semantics, t);
          double maxV = getCoordinate(1, semantics, t);
          // Each attribute goes to its interval midpoint, e.g. min 10 and max 20 give 15.
          double v = .5 * (minV + maxV);
          p.setAttributeValue(semantics, t, v);
        }
      }

      p.setXY(envelope_.getCenterX(), envelope_.getCenterY());
    }

    return p;
  }

  /**
   * Unlike initFromPoint, only XY is taken from the point; attribute intervals are not changed.
   */
  public void setFromPoint(Point pt) {
    lockForWrite();
    if (pt.isEmpty())
      setEmpty();
    else
      envelope_.setFromXY(pt.getX(), pt.getY());
  }

  public Point getLowerLeftPoint() {
    return envelope_.getLowerLeft();
  }

  public Point getUpperLeftPoint() {
    return envelope_.getUpperLeft();
  }

  public Point getUpperRightPoint() {
    return envelope_.getUpperRight();
  }

  public Point getLowerRightPoint() {
    return envelope_.getLowerRight();
  }

  public boolean containsPoint(Point pt) {
    // An empty point is never contained, and only XY is tested.
    if (pt.isEmpty())
      return false;

    return envelope_.containsXY(pt.getX(), pt.getY());

  }

  public boolean isContainedIn(Envelope other) {
    return envelope_.isContainedIn(other.envelope_);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof Envelope))
      return false;

    Envelope other = (Envelope) obj;

    // Descriptors must be the same instance, not just equal in content.
    if (attributes != other.attributes) {
      return false;
    }

    // Two empty envelopes compare equal whatever values their XY fields hold.
    if (isEmpty()) {
      if (other.isEmpty()) {
        return true;
      }

      return false;
    }

    if (!envelope_.equals(other.envelope_))
      return false;

    int len = (attributes.getTotalComponentCount() - 2) * 2;
    // With attribute slots expected, a null array on either side means equality only when both are
    // null.
    if (len > 0 && (attributes_ == null || other.attributes_ == null))
      return attributes_ == other.attributes_;
    for (int i = 0; i < len; i++) {
      // Compared with !=, so a NaN never matches itself and 0.0 matches -0.0.
      if (attributes_[i] != other.attributes_[i]) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int e_hash = envelope_.hashCode();
    int hash = HashUtils.combine(attributes.hashCode(), e_hash);

    // Attribute values add to the hash only when the envelope is non-empty and its array exists.
    if (!isEmpty() && attributes_ != null) {
      int len = (attributes.getTotalComponentCount() - 2) * 2;
      for (int i = 0; i < len; i++) {
        hash = HashUtils.combineDouble(hash, attributes_[i]);
      }

    }

    return hash;
  }

  public final double getRawMinX() {
    // Returns the stored field directly, not through EnvelopeImpl's getter.
    return envelope_.xmin;
  }

  public final double getRawMinY() {
    return envelope_.ymin;
  }

  public final double getRawMaxX() {
    return envelope_.xmax;
  }

  public final double getRawMaxY() {
    return envelope_.ymax;
  }

  public void setMinX(double x) {
    // Writes the bound directly, with no check against the opposite bound and no normalization.
    lockForWrite();
    envelope_.xmin = x;
  }
  
  public void setMaxX(double x) {
    lockForWrite();
    envelope_.xmax = x;
  }
  
  public void setMinY(double y) {
    lockForWrite();
    envelope_.ymin = y;
  }

  public void setMaxY(double y) {
    lockForWrite();
    envelope_.ymax = y;
  }

  @Override
  public String toString() {
    // Shows at most the first three attribute values, e.g. only three of a four-slot array.
    return "Envelope [m_envelope=" + envelope_ + ", m_attributes=" + (attributes_ != null ? Arrays.toString(Arrays.copyOf(attributes_, Math.min(attributes_.length, 3))) : null) + "]";
  }

  @Override
  public boolean isValid() {
     return envelope_.isValid();
  }
}
