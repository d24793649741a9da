package com.esri.core.geometry;

/**
 * A plain x,y pair.
 */
final class Vector2D {
  double x;
  double y;

  Vector2D() {
  }

  Vector2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  void set(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
