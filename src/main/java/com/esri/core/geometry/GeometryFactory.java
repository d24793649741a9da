package com.esri.core.geometry;

/**
 * Builds an AttributeDescriptor from another by adding or removing attributes.
 */
final class GeometryFactory {
  private int mask;

  GeometryFactory(AttributeDescriptor from) {
    mask = from.mask;
  }

  void addAttribute(int semantics) {
    mask |= 1 << semantics;
  }

  void removeAttribute(int semantics) {
    // position cannot be removed
    if (semantics == 0)
      throw new IllegalArgumentException();
    mask &= ~(1 << semantics);
  }

  AttributeDescriptor build() {
    return AttributeDescriptor.get(mask);
  }

  /** The x,y-only layout. */
  static AttributeDescriptor getDefaultDescriptor() {
    return AttributeDescriptor.get(1);
  }
}
