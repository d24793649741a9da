package com.esri.core.geometry;

/**
 * A 2D affine transformation: x' = xx*x + xy*y + xd, y' = yx*x + yy*y + yd.
 */
final class Transformer {
  double xx = 1, xy, xd, yx, yy = 1, yd;

  void transform(Vector2D p) {
    double x = xx * p.x + xy * p.y + xd;
    p.y = yx * p.x + yy * p.y + yd;
    p.x = x;
  }

  /** The box of the transformed corners; an empty box stays empty. */
  EnvelopeImpl transform(EnvelopeImpl env) {
    EnvelopeImpl res = new EnvelopeImpl();
    if (env.isEmpty())
      return res;
    for (int i = 0; i < 4; i++) {
      Vector2D c = env.queryCorner(i);
      transform(c);
      res.mergeVertex(c);
    }
    return res;
  }
}
