package com.esri.core.geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a geometry as an ESRI shape record (little-endian, x and y only): point 1, polyline 3,
 * polygon 5, multipoint 8, null shape 0. An envelope is written as a one-ring polygon and a line as
 * a two-point polyline. Polygon rings and closed polyline paths are written closed.
 */
final class OperatorExportToESRIShape extends Operator {

  ByteBuffer execute(int flags, Geometry g) {
    switch (g.getType()) {
      case POINT: {
        ByteBuffer bb = allocate(20);
        bb.putInt(1).putDouble(g.isEmpty() ? Double.NaN : g.getX()).putDouble(g.isEmpty() ? Double.NaN : g.getY());
        return bb;
      }
      case MULTIPOINT: {
        MultiVertexImpl impl = ((Multipoint) g).impl;
        int n = impl.getPointCount();
        ByteBuffer bb = allocate(40 + 16 * n);
        bb.putInt(8);
        putBox(bb, g);
        bb.putInt(n);
        for (int i = 0; i < n; i++)
          bb.putDouble(impl.getX(i)).putDouble(impl.getY(i));
        return bb;
      }
      case POLYLINE:
      case POLYGON:
      case ENVELOPE:
      case LINE:
        return writeParts(g);
      default:
        return allocate(4).putInt(0);
    }
  }

  private static ByteBuffer allocate(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
  }

  private static void putBox(ByteBuffer bb, Geometry g) {
    EnvelopeImpl e = new EnvelopeImpl();
    g.writeTo(e);
    if (e.isEmpty())
      bb.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
    else
      bb.putDouble(e.xmin).putDouble(e.ymin).putDouble(e.xmax).putDouble(e.ymax);
  }

  private static ByteBuffer writeParts(Geometry g) {
    List<double[]> parts = new ArrayList<double[]>();
    boolean polygon = g.getType() == Geometry.GeometryType.POLYGON || g.getType() == Geometry.GeometryType.ENVELOPE;
    if (g instanceof MultiPath) {
      MultiPathImpl impl = ((MultiPath) g).path();
      for (int p = 0; p < impl.getPathCount(); p++) {
        int s = impl.getPathStart(p), e = impl.getPathEnd(p);
        boolean close = impl.isClosedPath(p) && e - s > 1
            && (impl.getX(s) != impl.getX(e - 1) || impl.getY(s) != impl.getY(e - 1));
        double[] xy = new double[2 * (e - s + (close ? 1 : 0))];
        for (int i = s; i < e; i++) {
          xy[2 * (i - s)] = impl.getX(i);
          xy[2 * (i - s) + 1] = impl.getY(i);
        }
        if (close) {
          xy[xy.length - 2] = xy[0];
          xy[xy.length - 1] = xy[1];
        }
        parts.add(xy);
      }
    } else if (!g.isEmpty() && g instanceof Envelope) {
      Envelope env = (Envelope) g;
      double x0 = env.getMinX(), y0 = env.getMinY(), x1 = env.getMaxX(), y1 = env.getMaxY();
      parts.add(new double[] { x0, y0, x0, y1, x1, y1, x1, y0, x0, y0 });
    } else if (!g.isEmpty() && g instanceof Line) {
      Line l = (Line) g;
      parts.add(new double[] { l.getStart().getX(), l.getStart().getY(), l.getEnd().getX(), l.getEnd().getY() });
    }
    int n = 0;
    for (double[] xy : parts)
      n += xy.length / 2;
    ByteBuffer bb = allocate(44 + 4 * parts.size() + 16 * n);
    bb.putInt(polygon ? 5 : 3);
    putBox(bb, g);
    bb.putInt(parts.size()).putInt(n);
    int start = 0;
    for (double[] xy : parts) {
      bb.putInt(start);
      start += xy.length / 2;
    }
    for (double[] xy : parts)
      for (double v : xy)
        bb.putDouble(v);
    return bb;
  }
}
