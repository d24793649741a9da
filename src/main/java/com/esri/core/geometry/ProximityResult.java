package com.esri.core.geometry;

/**
 * The nearest coordinate or vertex of a geometry to a point: where it is, its vertex index and its
 * distance.
 */
public class ProximityResult {
  final Vector2D coordinate = new Vector2D();
  int vertexIndex;
  double distance;
}
