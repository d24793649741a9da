package com.esri.core.geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads an ESRI shape record (x and y; the Z and M variants are read for x and y only). The
 * requested type ENVELOPE gives the extent of the shape; otherwise the shape's own type decides.
 * Closed polygon rings lose their repeated last point. A null shape gives an empty geometry of the
 * requested type, or null when the type is UNKNOWN.
 */
final class OperatorImportFromESRIShape extends Operator {

  Geometry execute(int flags, Geometry.GeometryType type, ByteBuffer in) {
    ByteBuffer bb = in.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    int shapeType = bb.getInt(0) % 10;
    Geometry g;
    if (shapeType == 1) {
      Point p = new Point();
      double x = bb.getDouble(4), y = bb.getDouble(12);
      if (!Double.isNaN(x))
        p.setXY(x, y);
      g = p;
    } else if (shapeType == 8) {
      Multipoint mp = new Multipoint();
      int n = bb.getInt(36);
      for (int i = 0; i < n; i++)
        mp.impl.addPoint(bb.getDouble(40 + 16 * i), bb.getDouble(48 + 16 * i));
      g = mp;
    } else if (shapeType == 3 || shapeType == 5) {
      MultiPath mp = shapeType == 5 ? new Polygon() : new Polyline();
      int parts = bb.getInt(36), n = bb.getInt(40);
      int pts = 44 + 4 * parts;
      for (int p = 0; p < parts; p++) {
        int s = bb.getInt(44 + 4 * p), e = p + 1 < parts ? bb.getInt(48 + 4 * p) : n;
        if (shapeType == 5 && e - s > 1 && bb.getDouble(pts + 16 * s) == bb.getDouble(pts + 16 * (e - 1))
            && bb.getDouble(pts + 16 * s + 8) == bb.getDouble(pts + 16 * (e - 1) + 8))
          e--;
        for (int i = s; i < e; i++) {
          double x = bb.getDouble(pts + 16 * i), y = bb.getDouble(pts + 16 * i + 8);
          if (i == s)
            mp.startPath(x, y);
          else
            mp.lineTo(x, y);
        }
      }
      g = mp;
    } else {
      g = emptyOf(type);
    }
    if (type == Geometry.GeometryType.ENVELOPE && g != null && !(g instanceof Envelope)) {
      Envelope env = new Envelope();
      g.queryEnvelope(env);
      g = env;
    }
    return g;
  }

  private static Geometry emptyOf(Geometry.GeometryType type) {
    switch (type) {
      case POINT: return new Point();
      case MULTIPOINT: return new Multipoint();
      case POLYLINE: return new Polyline();
      case POLYGON: return new Polygon();
      case ENVELOPE: return new Envelope();
      case LINE: return new Line();
      default: return null;
    }
  }
}
