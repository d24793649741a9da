package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Reads an Esri JSON geometry object with its spatialReference: {"x","y"} a point, {"points"} a
 * multipoint, {"paths"} a polyline, {"rings"} a polygon, {"xmin","ymin","xmax","ymax"} an envelope.
 * Only x and y of each vertex are read; a closed ring loses its repeated last point. Anything other
 * than an object gives null. Parse failures are rethrown unchecked.
 */
final class OperatorImportFromJson extends Operator {

  ImportedGeometry execute(Geometry.GeometryType type, JsonParser jp) {
    try {
      JsonToken t = jp.getCurrentToken() == null ? jp.nextToken() : jp.getCurrentToken();
      if (t != JsonToken.START_OBJECT) {
        jp.skipChildren();
        return null;
      }
      Geometry g = null;
      SpatialReference sr = null;
      double[] env = null;
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String name = jp.getCurrentName();
        jp.nextToken();
        if ("spatialReference".equals(name)) {
          sr = SpatialReference.fromJson(jp);
        } else if ("x".equals(name) || "y".equals(name)) {
          Point p = g instanceof Point ? (Point) g : new Point();
          double v = number(jp);
          if (!Double.isNaN(v)) {
            if ("x".equals(name))
              p.setXY(v, p.isEmpty() ? Double.NaN : p.getY());
            else
              p.setXY(p.isEmpty() ? Double.NaN : p.getX(), v);
          }
          g = p;
        } else if ("points".equals(name)) {
          Multipoint mp = new Multipoint();
          for (double[] xy : readPath(jp))
            mp.impl.addPoint(xy[0], xy[1]);
          g = mp;
        } else if ("paths".equals(name) || "rings".equals(name)) {
          boolean rings = "rings".equals(name);
          MultiPath mp = rings ? new Polygon() : new Polyline();
          if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              List<double[]> path = readPath(jp);
              int n = path.size();
              if (rings && n > 1 && path.get(0)[0] == path.get(n - 1)[0] && path.get(0)[1] == path.get(n - 1)[1])
                n--;
              for (int i = 0; i < n; i++) {
                if (i == 0)
                  mp.startPath(path.get(i)[0], path.get(i)[1]);
                else
                  mp.lineTo(path.get(i)[0], path.get(i)[1]);
              }
            }
          }
          g = mp;
        } else if ("xmin".equals(name) || "ymin".equals(name) || "xmax".equals(name) || "ymax".equals(name)) {
          if (env == null)
            env = new double[] { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
          env["xmin ymin xmax ymax".indexOf(name) / 5] = number(jp);
        } else {
          jp.skipChildren();
        }
      }
      if (g == null && env != null) {
        Envelope e = new Envelope();
        if (!Double.isNaN(env[0]))
          e.setExtent(env[0], env[1], env[2], env[3]);
        g = e;
      }
      return new ImportedGeometry(g, sr);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** A number, or NaN for null or "NaN". */
  private static double number(JsonParser jp) throws Exception {
    JsonToken t = jp.getCurrentToken();
    if (t == JsonToken.VALUE_NUMBER_INT || t == JsonToken.VALUE_NUMBER_FLOAT)
      return jp.getDoubleValue();
    if (t == JsonToken.VALUE_STRING && "NaN".equals(jp.getText()))
      return Double.NaN;
    jp.skipChildren();
    return Double.NaN;
  }

  /** [[x, y, ...], ...] at the current START_ARRAY: the x,y of each vertex. */
  private static List<double[]> readPath(JsonParser jp) throws Exception {
    List<double[]> res = new ArrayList<double[]>();
    if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
      jp.skipChildren();
      return res;
    }
    while (jp.nextToken() != JsonToken.END_ARRAY) {
      double[] xy = { Double.NaN, Double.NaN };
      int k = 0;
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        double v = number(jp);
        if (k < 2)
          xy[k] = v;
        k++;
      }
      res.add(xy);
    }
    return res;
  }
}
