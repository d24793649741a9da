package com.esri.core.geometry;

/**
 * Base of Polyline and Polygon: vertices grouped in paths.
 */
public abstract class MultiPath extends MultiVertexGeometry {
  private static final long serialVersionUID = 1L;

  MultiPath(boolean polygon) {
    super(true, polygon);
  }

  MultiPathImpl path() {
    return (MultiPathImpl) impl;
  }

  /** Starts a new path at the point. */
  public void startPath(double x, double y) {
    lockForWrite();
    path().startPath(x, y);
  }

  public void startPath(Point pt) {
    startPath(pt.getX(), pt.getY());
  }

  /** Adds a vertex to the last path (starting one if there is none). */
  public void lineTo(double x, double y) {
    lockForWrite();
    path().lineTo(x, y);
  }

  public void lineTo(Point pt) {
    lineTo(pt.getX(), pt.getY());
  }

  public void closePath() {
    lockForWrite();
    path().closePath();
  }

  public void closeAllPaths() {
    lockForWrite();
    path().closeAllPaths();
  }

  public int getPathCount() {
    return path().getPathCount();
  }

  public int getPathSize(int pathIndex) {
    return path().getPathEnd(pathIndex) - path().getPathStart(pathIndex);
  }

  public int getPathStart(int pathIndex) {
    return path().getPathStart(pathIndex);
  }

  public boolean isClosedPath(int pathIndex) {
    return path().isClosedPath(pathIndex);
  }
}
