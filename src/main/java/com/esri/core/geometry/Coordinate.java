package com.esri.core.geometry;

/**
 * A one-dimensional interval: x is the minimum and y the maximum. NaN in x means empty.
 */
final class Coordinate {
  double x = Double.NaN;
  double y = Double.NaN;

  Coordinate() {
  }

  Coordinate(double vmin, double vmax) {
    setCoords(vmin, vmax);
  }

  void setCoords(double vmin, double vmax) {
    x = vmin;
    y = vmax;
  }

  void mergeValue(double v) {
    if (Double.isNaN(x)) {
      x = y = v;
    } else {
      x = Math.min(x, v);
      y = Math.max(y, v);
    }
  }

  void merge(Coordinate other) {
    if (Double.isNaN(other.x))
      return;
    mergeValue(other.x);
    mergeValue(other.y);
  }
}
