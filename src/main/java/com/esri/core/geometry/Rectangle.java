package com.esri.core.geometry;

/**
 * An x,y,z box. NaN in xmin means empty.
 */
final class Rectangle {
  double xmin = Double.NaN, ymin, zmin, xmax, ymax, zmax;

  boolean isEmpty() {
    return Double.isNaN(xmin);
  }

  void setEmpty() {
    xmin = Double.NaN;
  }

  void setCoords(double xmin, double ymin, double zmin, double xmax, double ymax, double zmax) {
    this.xmin = xmin;
    this.ymin = ymin;
    this.zmin = zmin;
    this.xmax = xmax;
    this.ymax = ymax;
    this.zmax = zmax;
  }
}
