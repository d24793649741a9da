package shadows.esri;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import shadows.esri.NativeMapCore.Graphic;
import shadows.esri.NativeMapCore.GraphicsLayer;
import shadows.esri.NativeMapCore.MapState;

/**
 * Stand-in for the native graphics layer behind com.esri.android.map.GraphicsLayer: a table of
 * graphics by id (Esri shape bytes, symbol, template and attribute JSON, draw order, visibility),
 * the selection and the renderer, kept as the layer hands them over and given back unchanged.
 * Hit tests compare the map point under the screen point with each graphic's bounding box,
 * widened by the tolerance in pixels.
 */
@Implements(className = "com.esri.android.map.GraphicsLayer", isInAndroidSdk = false)
public class ShadowGraphicsLayer extends ShadowLayer {

  private static GraphicsLayer graphics(long handle) {
    return NativeMapCore.get(handle, GraphicsLayer.class);
  }

  private static Graphic graphic(long handle, int uid) {
    GraphicsLayer l = graphics(handle);
    return l == null ? null : l.graphics.get(uid);
  }

  @Implementation
  protected long nativeCreateLayer(int drawMode, int anchor) {
    return NativeMapCore.register(new GraphicsLayer());
  }

  @Implementation
  protected void nativeInitialize(long handle, String wkt, int wkid, double xmin, double ymin, double xmax,
      double ymax) {
    GraphicsLayer l = graphics(handle);
    if (l == null) {
      return;
    }
    if (wkid > 0 || wkt != null) {
      l.setSpatialReference(wkid, wkt);
    }
    if (xmin != 0 || ymin != 0 || xmax != 0 || ymax != 0) {
      l.extent = new double[] {xmin, ymin, xmax, ymax};
    }
  }

  @Implementation
  protected int nativeAddGraphic(long handle, String symbol, byte[] geometry, String template, String attributes,
      int drawOrder) {
    GraphicsLayer l = graphics(handle);
    return l == null ? -1 : l.add(new Graphic(geometry, symbol, template, attributes, drawOrder));
  }

  @Implementation
  protected int[] nativeAddGraphics(long handle, ByteBuffer[] symbols, byte[][] geometries, ByteBuffer[] templates,
      ByteBuffer[] attributes, int[] drawOrders) {
    GraphicsLayer l = graphics(handle);
    List<Integer> ids = new ArrayList<>();
    for (int i = 0; l != null && i < geometries.length; i++) {
      // Skipped null graphics leave empty slots at the end of the arrays.
      if (symbols[i] == null && geometries[i] == null && attributes[i] == null) {
        continue;
      }
      ids.add(l.add(new Graphic(geometries[i], NativeMapCore.cString(symbols[i]),
          NativeMapCore.cString(templates[i]), NativeMapCore.cString(attributes[i]), drawOrders[i])));
    }
    return ids.stream().mapToInt(Integer::intValue).toArray();
  }

  @Implementation
  protected void nativeUpdateGraphic(long handle, int uid, String symbol, byte[] geometry, String template,
      String attributes, int drawOrder) {
    GraphicsLayer l = graphics(handle);
    if (l != null && l.graphics.containsKey(uid)) {
      l.graphics.put(uid, new Graphic(geometry, symbol, template, attributes, drawOrder));
    }
  }

  @Implementation
  protected void nativeUpdateGraphics(long handle, int[] uids, ByteBuffer[] symbols, byte[][] geometries,
      ByteBuffer[] templates, ByteBuffer[] attributes, int[] drawOrders) {
    for (int i = 0; i < uids.length; i++) {
      nativeUpdateGraphic(handle, uids[i], NativeMapCore.cString(symbols[i]), geometries[i],
          NativeMapCore.cString(templates[i]), NativeMapCore.cString(attributes[i]), drawOrders[i]);
    }
  }

  @Implementation
  protected void nativeUpdateGraphicGeometry(long handle, int uid, byte[] geometry) {
    Graphic g = graphic(handle, uid);
    if (g != null) {
      g.geometry = geometry;
    }
  }

  @Implementation
  protected void nativeMoveGraphic(long handle, int uid, double x, double y) {
    Graphic g = graphic(handle, uid);
    if (g != null) {
      g.geometry = NativeMapCore.movePoint(g.geometry, x, y);
    }
  }

  @Implementation
  protected void nativeUpdateGraphicSymbol(long handle, int uid, String symbol) {
    Graphic g = graphic(handle, uid);
    if (g != null) {
      g.symbol = symbol;
    }
  }

  @Implementation
  protected void nativeUpdateGraphicAttributes(long handle, int uid, String attributes) {
    Graphic g = graphic(handle, uid);
    if (g != null) {
      g.attributes = attributes;
    }
  }

  @Implementation
  protected void nativeUpdateGraphicInfoTemplate(long handle, int uid, String template) {
    Graphic g = graphic(handle, uid);
    if (g != null) {
      g.template = template;
    }
  }

  @Implementation
  protected void nativeUpdateGraphicsDrawOrder(long handle, int[] uids, int[] drawOrders) {
    for (int i = 0; i < uids.length; i++) {
      Graphic g = graphic(handle, uids[i]);
      if (g != null) {
        g.drawOrder = drawOrders[i];
      }
    }
  }

  @Implementation
  protected void nativeSetGraphicVisible(long handle, int uid, boolean visible) {
    Graphic g = graphic(handle, uid);
    if (g != null) {
      g.visible = visible;
    }
  }

  @Implementation
  protected byte[] nativeGetGeometry(long handle, int uid) {
    Graphic g = graphic(handle, uid);
    return g == null ? null : g.geometry;
  }

  @Implementation
  protected String nativeGetSymbol(long handle, int uid) {
    Graphic g = graphic(handle, uid);
    return g == null ? null : g.symbol;
  }

  /** The attributes as the native layer gives them back: the SDK's typed array of name, value and type. */
  @Implementation
  protected String nativeGetAttributes(long handle, int uid) {
    Graphic g = graphic(handle, uid);
    if (g == null || g.attributes == null) {
      return null;
    }
    try {
      return EsriJsonUtils.writeTypedArray(new ObjectMapper().readValue(g.attributes, LinkedHashMap.class));
    } catch (Exception e) {
      return null;
    }
  }

  @Implementation
  protected String nativeGetInfoTemplate(long handle, int uid) {
    Graphic g = graphic(handle, uid);
    return g == null ? null : g.template;
  }

  @Implementation
  protected int nativeGetDrawOrder(long handle, int uid) {
    Graphic g = graphic(handle, uid);
    return g == null ? 0 : g.drawOrder;
  }

  @Implementation
  protected int nativeGetObjectID(long handle, int uid, String fieldName) {
    Graphic g = graphic(handle, uid);
    if (g == null || g.attributes == null) {
      return -1;
    }
    try {
      Object value = new ObjectMapper().readValue(g.attributes, Map.class).get(fieldName);
      return value instanceof Number ? ((Number) value).intValue() : -1;
    } catch (Exception e) {
      return -1;
    }
  }

  @Implementation
  protected int[] nativeGetGraphics(long handle) {
    GraphicsLayer l = graphics(handle);
    return l == null ? new int[0] : l.graphics.keySet().stream().mapToInt(Integer::intValue).toArray();
  }

  @Implementation
  protected int nativeGetNumberOfGraphics(long handle) {
    GraphicsLayer l = graphics(handle);
    return l == null ? 0 : l.graphics.size();
  }

  @Implementation
  protected void nativeRemoveGraphicById(long handle, int uid) {
    GraphicsLayer l = graphics(handle);
    if (l != null) {
      l.graphics.remove(uid);
      l.selection.remove(uid);
    }
  }

  @Implementation
  protected void nativeRemoveGraphicsById(long handle, int[] uids) {
    for (int uid : uids) {
      nativeRemoveGraphicById(handle, uid);
    }
  }

  @Implementation
  protected void nativeRemoveAll(long handle) {
    GraphicsLayer l = graphics(handle);
    if (l != null) {
      l.graphics.clear();
      l.selection.clear();
    }
  }

  @Implementation
  protected boolean nativeSetRenderer(long handle, String json) {
    GraphicsLayer l = graphics(handle);
    if (l == null) {
      return false;
    }
    l.renderer = json;
    return true;
  }

  @Implementation
  protected byte[] nativeGetRenderer(long handle) {
    GraphicsLayer l = graphics(handle);
    return l == null || l.renderer == null ? null : l.renderer.getBytes(StandardCharsets.UTF_8);
  }

  /** Ids of the visible graphics near the screen point, topmost (highest draw order, newest) first. */
  @Implementation
  protected int[] nativeGetGraphicsAt(long handle, double x, double y, int threshold, int limit) {
    GraphicsLayer l = graphics(handle);
    MapState m = l == null ? null : l.map;
    if (m == null || !m.isReady() || !l.visible) {
      return new int[0];
    }
    double[] p = m.toMap(x, y);
    double tolerance = Math.max(threshold, 0) * m.res;
    List<Integer> hits = new ArrayList<>();
    for (Map.Entry<Integer, Graphic> e : l.graphics.entrySet()) {
      double[] b = NativeMapCore.shapeBounds(e.getValue().geometry);
      if (e.getValue().visible && b != null && p[0] >= b[0] - tolerance && p[0] <= b[2] + tolerance
          && p[1] >= b[1] - tolerance && p[1] <= b[3] + tolerance) {
        hits.add(e.getKey());
      }
    }
    hits.sort(Comparator.comparingInt((Integer id) -> l.graphics.get(id).drawOrder).thenComparingInt(id -> id)
        .reversed());
    return hits.stream().limit(limit > 0 ? limit : hits.size()).mapToInt(Integer::intValue).toArray();
  }

  @Implementation
  protected boolean nativeSetSelectionIDs(long handle, int[] ids, boolean isAddition) {
    GraphicsLayer l = graphics(handle);
    if (l == null) {
      return false;
    }
    if (!isAddition) {
      l.selection.clear();
    }
    for (int id : ids) {
      if (l.graphics.containsKey(id)) {
        l.selection.add(id);
      }
    }
    return true;
  }

  @Implementation
  protected boolean nativeUnselectGraphic(long handle, int uid) {
    GraphicsLayer l = graphics(handle);
    return l != null && l.selection.remove(uid);
  }

  @Implementation
  protected boolean nativeRemoveAllSelection(long handle) {
    GraphicsLayer l = graphics(handle);
    if (l == null) {
      return false;
    }
    l.selection.clear();
    return true;
  }

  @Implementation
  protected int[] nativeGetSelectionIDs(long handle) {
    GraphicsLayer l = graphics(handle);
    return l == null ? new int[0] : l.selection.stream().mapToInt(Integer::intValue).toArray();
  }

  @Implementation
  protected boolean nativeIsGraphicSelected(long handle, int uid) {
    GraphicsLayer l = graphics(handle);
    return l != null && l.selection.contains(uid);
  }

  @Implementation
  protected int nativeGetSelectionColor(long handle) {
    GraphicsLayer l = graphics(handle);
    return l == null ? 0 : l.selectionColor;
  }

  @Implementation
  protected void nativeSetSelectionColor(long handle, int abgr) {
    GraphicsLayer l = graphics(handle);
    if (l != null) {
      l.selectionColor = abgr;
    }
  }
}
