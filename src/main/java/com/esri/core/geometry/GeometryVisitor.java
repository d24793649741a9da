package com.esri.core.geometry;

/**
 * Receives the x,y,z box of a geometry (Geometry.setPathAttributes).
 */
interface GeometryVisitor {
  void visit(Rectangle box);
}
