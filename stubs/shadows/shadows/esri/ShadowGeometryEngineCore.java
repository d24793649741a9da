// Stand-in for the SDK's native geometry core: the natives of
// com.esri.core.geometry.GeometryEngineCore that the app's geometry work calls. Geometries travel as
// ESRI shape bytes, as with the real core. Projection covers WGS 84 <-> Web Mercator
// (EsriSpatialReferences); distance is planar in the reference's units; the buffer of a point is a
// circle of 72 vertices, and of any other geometry the convex hull of such circles around its
// vertices (exact for convex shapes, a cover for concave ones). Other natives keep Robolectric's
// default answer (null, 0, false).
package shadows.esri;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.MultiVertexGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.esri.core.geometry.GeometryEngineCore", isInAndroidSdk = false)
public class ShadowGeometryEngineCore {
  private static final int CIRCLE_POINTS = 72;

  @Implementation
  protected static double[] nativeProjectPoint(double x, double y, int wkidFrom, String wktFrom, int wkid,
      String wkt, String override) {
    double[] xy = { x, y };
    return project(xy, wkidFrom, wktFrom, wkid, wkt) ? xy : null;
  }

  /** The box of the projected corners (exact here: both projections keep the axes apart). */
  @Implementation
  protected static double[] nativeProjectEnvelope(double minX, double minY, double maxX, double maxY, int wkidFrom,
      String wktFrom, int wkid, String wkt, String override) {
    double[] xy = { minX, minY, maxX, maxY };
    if (!project(xy, wkidFrom, wktFrom, wkid, wkt))
      return null;
    return new double[] { Math.min(xy[0], xy[2]), Math.min(xy[1], xy[3]), Math.max(xy[0], xy[2]), Math.max(xy[1], xy[3]) };
  }

  /** Projects every vertex of the shape and recomputes its box. */
  @Implementation
  protected static byte[] nativeProject(byte[] esriShape, int wkidFrom, String wktFrom, int wkid, String wkt,
      String transformation) {
    ByteBuffer bb = ByteBuffer.wrap(esriShape.clone()).order(ByteOrder.LITTLE_ENDIAN);
    int type = bb.getInt(0) % 10;
    int first, count;
    if (type == 1) {
      first = 4;
      count = 1;
    } else if (type == 8) {
      first = 40;
      count = bb.getInt(36);
    } else if (type == 3 || type == 5) {
      first = 44 + 4 * bb.getInt(36);
      count = bb.getInt(40);
    } else {
      return bb.array();
    }
    double[] xy = new double[2 * count];
    for (int i = 0; i < xy.length; i++)
      xy[i] = bb.getDouble(first + 8 * i);
    if (!project(xy, wkidFrom, wktFrom, wkid, wkt))
      return null;
    double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    for (int i = 0; i < xy.length; i++) {
      bb.putDouble(first + 8 * i, xy[i]);
      box[i % 2] = Math.min(box[i % 2], xy[i]);
      box[2 + i % 2] = Math.max(box[2 + i % 2], xy[i]);
    }
    if (type != 1 && count > 0)
      for (int i = 0; i < 4; i++)
        bb.putDouble(4 + 8 * i, box[i]);
    return bb.array();
  }

  @Implementation
  protected static byte[] nativeBuffer(byte[] geometry, int wkid, String wkt, double distance) {
    Geometry g = GeometryEngine.importFromBinary(geometry, Geometry.GeometryType.UNKNOWN);
    Polygon result = new Polygon();
    if (g == null || g.isEmpty() || distance < 0)
      return GeometryEngine.exportToBinary(result);
    if (distance == 0)
      return g instanceof Polygon ? geometry : GeometryEngine.exportToBinary(result);
    List<double[]> around = new ArrayList<double[]>();
    for (double[] v : parts(g).vertices)
      for (int k = 0; k < CIRCLE_POINTS; k++) {
        // clockwise, as ESRI outer rings run
        double a = -2 * Math.PI * k / CIRCLE_POINTS;
        around.add(new double[] { v[0] + distance * Math.cos(a), v[1] + distance * Math.sin(a) });
      }
    List<double[]> ring = parts(g).vertices.size() == 1 ? around : hullClockwise(around);
    for (int i = 0; i < ring.size(); i++) {
      if (i == 0)
        result.startPath(ring.get(i)[0], ring.get(i)[1]);
      else
        result.lineTo(ring.get(i)[0], ring.get(i)[1]);
    }
    return GeometryEngine.exportToBinary(result);
  }

  /** Planar distance: 0 when the geometries touch, overlap or one lies inside the other. */
  @Implementation
  protected static double nativeDistance(byte[] esriShape0, byte[] esriShape1, int wkid, String wkt) {
    Geometry g0 = GeometryEngine.importFromBinary(esriShape0, Geometry.GeometryType.UNKNOWN);
    Geometry g1 = GeometryEngine.importFromBinary(esriShape1, Geometry.GeometryType.UNKNOWN);
    if (g0 == null || g1 == null || g0.isEmpty() || g1.isEmpty())
      return Double.NaN;
    Parts a = parts(g0), b = parts(g1);
    for (double[] s : a.segments)
      for (double[] t : b.segments)
        if (crosses(s, t))
          return 0;
    if (a.inside(b.vertices.get(0)) || b.inside(a.vertices.get(0)))
      return 0;
    return Math.min(a.distanceTo(b), b.distanceTo(a));
  }

  /** Distance on the WGS 84 sphere (haversine, mean radius), in meters. */
  @Implementation
  protected static double nativeGeodesicDistance(double x0, double y0, double x1, double y1, int wkid, String wkt,
      int geoType) {
    double[] xy = { x0, y0, x1, y1 };
    if (!project(xy, wkid, wkt, 4326, null))
      return Double.NaN;
    double p0 = Math.toRadians(xy[1]), p1 = Math.toRadians(xy[3]);
    double dp = p1 - p0, dl = Math.toRadians(xy[2] - xy[0]);
    double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p0) * Math.cos(p1) * Math.sin(dl / 2) * Math.sin(dl / 2);
    return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
  }

  private static boolean project(double[] xy, int wkidFrom, String wktFrom, int wkid, String wkt) {
    return EsriSpatialReferences.project(xy, EsriSpatialReferences.resolve(wkidFrom, wktFrom),
        EsriSpatialReferences.resolve(wkid, wkt));
  }

  /** The vertices, segments and (for polygons) rings of a geometry. */
  private static final class Parts {
    final List<double[]> vertices = new ArrayList<double[]>();
    final List<double[]> segments = new ArrayList<double[]>();
    final List<List<double[]>> rings = new ArrayList<List<double[]>>();

    /** Even-odd test against the rings. */
    boolean inside(double[] p) {
      boolean in = false;
      for (List<double[]> r : rings)
        for (int i = 0, j = r.size() - 1; i < r.size(); j = i++) {
          double[] u = r.get(i), v = r.get(j);
          if ((u[1] > p[1]) != (v[1] > p[1]) && p[0] < (v[0] - u[0]) * (p[1] - u[1]) / (v[1] - u[1]) + u[0])
            in = !in;
        }
      return in;
    }

    /** The least distance from the other's vertices to this one's vertices and segments. */
    double distanceTo(Parts other) {
      double d = Double.MAX_VALUE;
      for (double[] p : other.vertices) {
        for (double[] v : vertices)
          d = Math.min(d, Math.hypot(p[0] - v[0], p[1] - v[1]));
        for (double[] s : segments)
          d = Math.min(d, pointToSegment(p, s));
      }
      return d;
    }
  }

  private static Parts parts(Geometry g) {
    Parts p = new Parts();
    if (g instanceof Point) {
      p.vertices.add(new double[] { g.getX(), g.getY() });
    } else if (g instanceof MultiPath) {
      MultiPath mp = (MultiPath) g;
      for (int k = 0; k < mp.getPathCount(); k++) {
        List<double[]> ring = new ArrayList<double[]>();
        int s = mp.getPathStart(k), n = mp.getPathSize(k);
        for (int i = s; i < s + n; i++) {
          Point v = mp.getPoint(i);
          ring.add(new double[] { v.getX(), v.getY() });
        }
        p.vertices.addAll(ring);
        int segs = mp.isClosedPath(k) ? n : n - 1;
        for (int i = 0; i < segs && n > 1; i++) {
          double[] u = ring.get(i), v = ring.get((i + 1) % n);
          p.segments.add(new double[] { u[0], u[1], v[0], v[1] });
        }
        if (g instanceof Polygon)
          p.rings.add(ring);
      }
    } else if (g instanceof MultiVertexGeometry) {
      MultiVertexGeometry mv = (MultiVertexGeometry) g;
      for (int i = 0; i < mv.getPointCount(); i++)
        p.vertices.add(new double[] { mv.getPoint(i).getX(), mv.getPoint(i).getY() });
    }
    return p;
  }

  private static double pointToSegment(double[] p, double[] s) {
    double dx = s[2] - s[0], dy = s[3] - s[1];
    double len2 = dx * dx + dy * dy;
    double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - s[0]) * dx + (p[1] - s[1]) * dy) / len2));
    return Math.hypot(p[0] - (s[0] + t * dx), p[1] - (s[1] + t * dy));
  }

  private static double cross(double ax, double ay, double bx, double by, double cx, double cy) {
    return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
  }

  /** Whether two segments share a point. */
  private static boolean crosses(double[] s, double[] t) {
    double d1 = cross(t[0], t[1], t[2], t[3], s[0], s[1]), d2 = cross(t[0], t[1], t[2], t[3], s[2], s[3]);
    double d3 = cross(s[0], s[1], s[2], s[3], t[0], t[1]), d4 = cross(s[0], s[1], s[2], s[3], t[2], t[3]);
    if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
      return true;
    return (d1 == 0 && pointToSegment(new double[] { s[0], s[1] }, t) == 0)
        || (d2 == 0 && pointToSegment(new double[] { s[2], s[3] }, t) == 0)
        || (d3 == 0 && pointToSegment(new double[] { t[0], t[1] }, s) == 0)
        || (d4 == 0 && pointToSegment(new double[] { t[2], t[3] }, s) == 0);
  }

  /** Convex hull (monotone chain), clockwise. */
  private static List<double[]> hullClockwise(List<double[]> pts) {
    double[][] p = pts.toArray(new double[0][]);
    Arrays.sort(p, (u, v) -> u[0] != v[0] ? Double.compare(u[0], v[0]) : Double.compare(u[1], v[1]));
    double[][] h = new double[2 * p.length][];
    int k = 0;
    for (int i = 0; i < p.length; i++) {
      while (k >= 2 && cross(h[k - 2][0], h[k - 2][1], h[k - 1][0], h[k - 1][1], p[i][0], p[i][1]) <= 0)
        k--;
      h[k++] = p[i];
    }
    for (int i = p.length - 2, lower = k + 1; i >= 0; i--) {
      while (k >= lower && cross(h[k - 2][0], h[k - 2][1], h[k - 1][0], h[k - 1][1], p[i][0], p[i][1]) <= 0)
        k--;
      h[k++] = p[i];
    }
    List<double[]> res = new ArrayList<double[]>();
    for (int i = k - 2; i >= 0; i--)
      res.add(h[i]);
    return res;
  }
}
