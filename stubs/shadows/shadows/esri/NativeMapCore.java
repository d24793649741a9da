package shadows.esri;

import android.view.View;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.util.ReflectionHelpers;

/**
 * A stand-in for the state that the ArcGIS runtime's native core keeps behind its handles: maps
 * (view size, spatial reference, center, resolution, rotation, scale limits, layers) and layers
 * (name, visibility, spatial reference, extents, graphics). The shadows in this package read and
 * write it in place of the native library, which cannot be had here. Nothing is drawn.
 */
public final class NativeMapCore {
  private static final AtomicLong nextHandle = new AtomicLong(0x1000);
  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();

  private NativeMapCore() {}

  static long register(Object o) {
    long h = nextHandle.incrementAndGet();
    objects.put(h, o);
    return h;
  }

  static <T> T get(long handle, Class<T> type) {
    Object o = objects.get(handle);
    return type.isInstance(o) ? type.cast(o) : null;
  }

  static void release(long handle) {
    Object o = objects.remove(handle);
    if (o instanceof Layer && ((Layer) o).map != null) {
      ((Layer) o).map.layers.remove(o);
    }
  }

  static void reset() {
    objects.clear();
  }

  /** Meters in one unit of a spatial reference: a degree for geographic ones, else a meter. */
  static double metersPerUnit(int wkid, String wkt) {
    boolean geographic = (wkt != null && wkt.startsWith("GEOGCS")) || (wkid >= 4000 && wkid < 5000);
    return geographic ? 2 * Math.PI * 6378137.0 / 360 : 1;
  }

  /** A map: the view that shows the layers at a center, resolution and rotation. */
  static final class MapState {
    int width, height;
    float dpi;
    int wkid;
    String wkt;
    double cx = Double.NaN, cy = Double.NaN, res = Double.NaN, angle;
    double[] maxExtent;
    double minScale, maxScale, minRes = Double.NaN, maxRes = Double.NaN;
    boolean wrapAround;
    final List<Layer> layers = new ArrayList<>();
    /** The surface that shows the map; its laid-out size is the map's size. */
    final View view;

    MapState(View view, int width, int height, float dpi) {
      this.view = view;
      this.width = width;
      this.height = height;
      this.dpi = dpi;
    }

    int viewWidth() {
      return view != null && view.getWidth() > 0 ? view.getWidth() : width;
    }

    int viewHeight() {
      return view != null && view.getHeight() > 0 ? view.getHeight() : height;
    }

    boolean hasSpatialReference() {
      return wkid > 0 || wkt != null;
    }

    boolean isReady() {
      return hasSpatialReference() && !Double.isNaN(res) && res > 0;
    }

    double unitsToScale() {
      return metersPerUnit(wkid, wkt) * dpi / 0.0254;
    }

    double getScale() {
      return res * unitsToScale();
    }

    double scaleToRes(double scale) {
      return scale / unitsToScale();
    }

    /** Keeps a resolution inside the scale and resolution limits. */
    double clamp(double r) {
      double lo = maxScale > 0 ? scaleToRes(maxScale) : Double.NaN;
      double hi = minScale > 0 ? scaleToRes(minScale) : Double.NaN;
      if (!Double.isNaN(minRes)) lo = Double.isNaN(lo) ? minRes : Math.max(lo, minRes);
      if (!Double.isNaN(maxRes)) hi = Double.isNaN(hi) ? maxRes : Math.min(hi, maxRes);
      if (!Double.isNaN(lo) && r < lo) r = lo;
      if (!Double.isNaN(hi) && r > hi) r = hi;
      return r;
    }

    void setExtent(double xmin, double ymin, double xmax, double ymax) {
      int vw = viewWidth(), vh = viewHeight();
      cx = (xmin + xmax) / 2;
      cy = (ymin + ymax) / 2;
      double r = Math.max((xmax - xmin) / vw, (ymax - ymin) / vh);
      res = clamp(r > 0 ? r : 1);
    }

    double[] toScreen(double x, double y) {
      int vw = viewWidth(), vh = viewHeight();
      double dx = (x - cx) / res, dy = (y - cy) / res;
      double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
      return new double[] {vw / 2.0 + dx * c - dy * s, vh / 2.0 - (dx * s + dy * c)};
    }

    double[] toMap(double sx, double sy) {
      int vw = viewWidth(), vh = viewHeight();
      double rx = sx - vw / 2.0, ry = vh / 2.0 - sy;
      double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
      return new double[] {cx + (rx * c + ry * s) * res, cy + (-rx * s + ry * c) * res};
    }

    double[] extent() {
      int vw = viewWidth(), vh = viewHeight();
      double[] e = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
      for (double[] corner : new double[][] {{0, 0}, {vw, 0}, {vw, vh}, {0, vh}}) {
        double[] p = toMap(corner[0], corner[1]);
        e[0] = Math.min(e[0], p[0]);
        e[1] = Math.min(e[1], p[1]);
        e[2] = Math.max(e[2], p[0]);
        e[3] = Math.max(e[3], p[1]);
      }
      return e;
    }

    /** Changes the resolution while the map point under the screen point (sx, sy) stays put. */
    void setResolutionAt(double r, double sx, double sy) {
      double[] pivot = toMap(sx, sy);
      res = clamp(r);
      double[] moved = toMap(sx, sy);
      cx += pivot[0] - moved[0];
      cy += pivot[1] - moved[1];
    }

    void add(Layer layer, int index) {
      layers.remove(layer);
      if (index < 0 || index > layers.size()) {
        layers.add(layer);
      } else {
        layers.add(index, layer);
      }
      layer.map = this;
      adopt(layer);
    }

    /** A map without a spatial reference takes the layer's, and a layer without one takes the map's. */
    void adopt(Layer layer) {
      if (!hasSpatialReference() && layer.hasSpatialReference()) {
        wkid = layer.wkid;
        wkt = layer.wkt;
        double[] e = layer.initialExtent != null ? layer.initialExtent : layer.fullExtent();
        if (maxExtent == null) maxExtent = layer.fullExtent();
        if (e != null && Double.isNaN(res)) {
          double x = cx, y = cy;
          setExtent(e[0], e[1], e[2], e[3]);
          if (!Double.isNaN(x)) { // a center asked for before the map had its spatial reference stays
            cx = x;
            cy = y;
          }
        }
      } else if (!layer.hasSpatialReference() && hasSpatialReference()) {
        layer.wkid = wkid;
        layer.wkt = wkt;
      }
    }
  }

  /**
   * A layer that initializes after it joined a map: when it is the map's first layer, the map takes
   * up its spatial reference as when the layer is added, and tells its surface once it is ready.
   */
  static void initialized(Layer layer) {
    MapState m = layer.map;
    if (m != null && !m.isReady() && m.layers.indexOf(layer) == 0) {
      m.adopt(layer);
      if (m.isReady()) {
        ReflectionHelpers.callInstanceMethod(m.view, "initialize");
      }
    }
  }

  /** A layer of a map. */
  static class Layer {
    String name;
    boolean visible = true;
    float opacity = 1, dpi = 96;
    int wkid;
    String wkt;
    double[] extent, initialExtent;
    double minScale, maxScale;
    MapState map;

    boolean hasSpatialReference() {
      return wkid > 0 || wkt != null;
    }

    void setSpatialReference(int wkid, String wkt) {
      this.wkid = wkid > 0 ? wkid : 0;
      this.wkt = wkt;
    }

    double[] fullExtent() {
      return extent;
    }
  }

  /** A tiled layer: its tiling scheme and the tiles handed to it. */
  static final class TiledLayer extends Layer {
    double[] origin, resolutions;
    int tileWidth, tileHeight, lodLevels;
    String cachePath;
    final Map<String, byte[]> tiles = new ConcurrentHashMap<>();
  }

  /** A layer of images made on request: the images handed to it, by name. */
  static final class ImageLayer extends Layer {
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
  }

  /** A graphics layer: its graphics by id, the selection and the renderer. */
  static final class GraphicsLayer extends Layer {
    int nextId = 1;
    final Map<Integer, Graphic> graphics = new LinkedHashMap<>();
    final Set<Integer> selection = new HashSet<>();
    int selectionColor = 0xff00ffff;
    String renderer;

    @Override
    double[] fullExtent() {
      if (extent != null || graphics.isEmpty()) return extent;
      double[] e = null;
      for (Graphic g : graphics.values()) {
        double[] b = shapeBounds(g.geometry);
        if (b == null) continue;
        if (e == null) {
          e = b.clone();
        } else {
          e[0] = Math.min(e[0], b[0]);
          e[1] = Math.min(e[1], b[1]);
          e[2] = Math.max(e[2], b[2]);
          e[3] = Math.max(e[3], b[3]);
        }
      }
      return e;
    }

    int add(Graphic g) {
      int id = nextId++;
      graphics.put(id, g);
      return id;
    }
  }

  /** A graphic as the native layer holds it: Esri shape bytes, symbol and attribute JSON. */
  static final class Graphic {
    byte[] geometry;
    String symbol, template, attributes;
    int drawOrder;
    boolean visible = true;

    Graphic(byte[] geometry, String symbol, String template, String attributes, int drawOrder) {
      this.geometry = geometry;
      this.symbol = symbol;
      this.template = template;
      this.attributes = attributes;
      this.drawOrder = drawOrder;
    }
  }

  /** Reads a null-terminated string from a direct buffer, as the layer hands them over. */
  static String cString(ByteBuffer b) {
    if (b == null) return null;
    ByteBuffer d = b.duplicate();
    d.rewind();
    byte[] bytes = new byte[d.remaining()];
    d.get(bytes);
    int n = 0;
    while (n < bytes.length && bytes[n] != 0) n++;
    return new String(bytes, 0, n, StandardCharsets.UTF_8);
  }

  private static boolean isPointType(int type) {
    int t = type & 0xff;
    return t == 1 || t == 11 || t == 21 || t == 52;
  }

  /**
   * The bounds (xmin, ymin, xmax, ymax) of a geometry in the Esri shape format: a point holds x
   * and y after the type, the other shapes hold their bounding box there. Null for no shape.
   */
  static double[] shapeBounds(byte[] shape) {
    if (shape == null || shape.length < 20) return null;
    ByteBuffer b = ByteBuffer.wrap(shape).order(ByteOrder.LITTLE_ENDIAN);
    int type = b.getInt(0);
    if ((type & 0xff) == 0) return null;
    if (isPointType(type)) {
      double x = b.getDouble(4), y = b.getDouble(12);
      return Double.isNaN(x) ? null : new double[] {x, y, x, y};
    }
    return shape.length < 36 ? null : new double[] {b.getDouble(4), b.getDouble(12), b.getDouble(20), b.getDouble(28)};
  }

  /** Moves a point shape to (x, y); other shapes are left as they are. */
  static byte[] movePoint(byte[] shape, double x, double y) {
    if (shape == null || shape.length < 20) return shape;
    ByteBuffer b = ByteBuffer.wrap(shape.clone()).order(ByteOrder.LITTLE_ENDIAN);
    if (!isPointType(b.getInt(0))) return shape;
    b.putDouble(4, x);
    b.putDouble(12, y);
    return b.array();
  }
}
