package com.esri.core.geometry;

/**
 * The vertex layout of a geometry: which attributes (semantics) each vertex carries. Semantics are
 * 0 position (x, y), 1 z, 2 m, 3 id, 4 normal, 5-7 texture, 8 id2, 9 spare. Stream i holds the i-th
 * present semantics in ascending order. One instance exists per layout, so descriptors compare by
 * reference.
 */
final class AttributeDescriptor {
  private static final int[] COMPONENTS = { 2, 1, 1, 1, 3, 1, 2, 3, 2, 1 };
  // stream types: 0 float, 1 double, 2 int, 3 long, 4 byte, 5 short
  private static final int[] STREAM_TYPES = { 1, 1, 1, 2, 0, 0, 0, 0, 2, 1 };
  private static final double[] DEFAULTS = { 0, 0, Double.NaN, 0, 0, 0, 0, 0, 0, 0 };
  private static final AttributeDescriptor[] CACHE = new AttributeDescriptor[1 << 10];

  final int mask;
  private final int[] semantics;
  private final int[] offsets;
  private final int[] indexOf = new int[10];
  private final int total;

  private AttributeDescriptor(int mask) {
    this.mask = mask;
    int n = Integer.bitCount(mask);
    semantics = new int[n];
    offsets = new int[n];
    int k = 0, off = 0;
    for (int s = 0; s < 10; s++) {
      indexOf[s] = -1;
      if ((mask & (1 << s)) != 0) {
        indexOf[s] = k;
        semantics[k] = s;
        offsets[k++] = off;
        off += COMPONENTS[s];
      }
    }
    total = off;
  }

  static synchronized AttributeDescriptor get(int mask) {
    mask |= 1; // position is always present
    if (CACHE[mask] == null)
      CACHE[mask] = new AttributeDescriptor(mask);
    return CACHE[mask];
  }

  boolean hasAttribute(int semantics) {
    return semantics >= 0 && semantics < 10 && (mask & (1 << semantics)) != 0;
  }

  int getAttributeCount() {
    return semantics.length;
  }

  int getSemantics(int streamIndex) {
    return semantics[streamIndex];
  }

  int getStreamSemantics(int streamIndex) {
    return semantics[streamIndex];
  }

  /** Stream index of the semantics, or -1 when absent. */
  int getAttributeIndex(int semantics) {
    return indexOf[semantics];
  }

  /** Offset of the stream's first component within one vertex's components. */
  int getPointerOffset(int streamIndex) {
    return offsets[streamIndex];
  }

  int getTotalComponentCount() {
    return total;
  }

  static int getComponentCount(int semantics) {
    return COMPONENTS[semantics];
  }

  static int getStreamType(int semantics) {
    return STREAM_TYPES[semantics];
  }

  static double getDefaultValue(int semantics) {
    return DEFAULTS[semantics];
  }

  static boolean isDefaultValue(int semantics, double value) {
    double d = DEFAULTS[semantics];
    return Double.isNaN(d) ? Double.isNaN(value) : d == value;
  }
}
