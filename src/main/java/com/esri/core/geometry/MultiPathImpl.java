package com.esri.core.geometry;

/**
 * Vertex storage of a polyline or polygon. Path starts hold the first vertex of each path followed by
 * the trailing end, so path k covers vertices [start k, start k+1).
 */
final class MultiPathImpl extends MultiVertexImpl {
  private IntAttributeStream pathStarts = new IntAttributeStream(1, 0);
  /** Per path: bit 1 marks a closed path. */
  private ByteAttributeStream pathFlags = new ByteAttributeStream(0);
  private ByteAttributeStream flags;
  private final boolean polygon;

  MultiPathImpl(Geometry owner, boolean polygon) {
    super(owner);
    this.polygon = polygon;
  }

  IntAttributeStream getPathStarts() {
    return pathStarts;
  }

  /** Per-vertex flags. */
  ByteAttributeStream getFlags() {
    if (flags == null)
      flags = new ByteAttributeStream(pointCount);
    if (flags.size() < pointCount)
      flags.resize(pointCount);
    return flags;
  }

  int getPathCount() {
    return pathStarts.size() - 1;
  }

  int getPathStart(int path) {
    return pathStarts.read(path);
  }

  int getPathEnd(int path) {
    return pathStarts.read(path + 1);
  }

  boolean isClosedPath(int path) {
    return polygon || (pathFlags.read(path) & 1) != 0;
  }

  void startPath(double x, double y) {
    addPoint(x, y);
    pathStarts.add(pointCount);
    pathFlags.add(0);
  }

  void lineTo(double x, double y) {
    if (getPathCount() == 0) {
      startPath(x, y);
      return;
    }
    addPoint(x, y);
    pathStarts.write(getPathCount(), pointCount);
  }

  void closePath() {
    if (getPathCount() > 0)
      pathFlags.write(getPathCount() - 1, (byte) (pathFlags.read(getPathCount() - 1) | 1));
  }

  void closeAllPaths() {
    for (int i = 0; i < getPathCount(); i++)
      pathFlags.write(i, (byte) (pathFlags.read(i) | 1));
  }

  @Override
  void setEmpty() {
    super.setEmpty();
    pathStarts = new IntAttributeStream(1, 0);
    pathFlags = new ByteAttributeStream(0);
    flags = null;
  }

  @Override
  void copyTo(MultiVertexImpl dst) {
    super.copyTo(dst);
    MultiPathImpl d = (MultiPathImpl) dst;
    d.pathStarts = (IntAttributeStream) pathStarts.slice(Integer.MAX_VALUE);
    d.pathFlags = (ByteAttributeStream) pathFlags.slice(Integer.MAX_VALUE);
    d.flags = flags == null ? null : (ByteAttributeStream) flags.slice(Integer.MAX_VALUE);
  }
}
