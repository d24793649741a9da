package shadows.esri;

import android.opengl.GLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import shadows.esri.NativeMapCore.Layer;
import shadows.esri.NativeMapCore.MapState;

/**
 * Stand-in for the native map behind com.esri.android.map.MapSurface: it keeps the map's
 * spatial reference, center, resolution, rotation, limits and layers (NativeMapCore) and converts
 * between screen and map points for the surface's current size. Nothing is drawn. Once the map
 * has a spatial reference and an extent, it tells the surface it is initialized, as the native
 * map does.
 */
@Implements(className = "com.esri.android.map.MapSurface", isInAndroidSdk = false)
public class ShadowMapSurface extends ShadowMapGLSurfaceView {
  @RealObject GLSurfaceView surface;

  @Resetter
  public static void reset() {
    NativeMapCore.reset();
  }

  private static MapState map(long handle) {
    return NativeMapCore.get(handle, MapState.class);
  }

  private void initializeIfReady(MapState m) {
    if (m.isReady()) {
      ReflectionHelpers.callInstanceMethod(surface, "initialize");
    }
  }

  @Implementation
  protected long nativeMapCreate(String cachePath, int w, int h, float dpi, boolean multiSampling) {
    return NativeMapCore.register(new MapState(surface, w, h, dpi));
  }

  @Implementation
  protected long nativeDeviceCreate() {
    return NativeMapCore.register(new Object());
  }

  @Implementation
  protected void nativeMapRelease(long mapHandle) {
    NativeMapCore.release(mapHandle);
  }

  @Implementation
  protected void nativeMapSetup(long mapHandle, int width, int height) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.width = width;
      m.height = height;
    }
  }

  @Implementation
  protected int nativeMapGetLayerCount(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? 0 : m.layers.size();
  }

  @Implementation
  protected int nativeMapAddLayer(long mapHandle, long layerHandle, int index) {
    MapState m = map(mapHandle);
    Layer layer = NativeMapCore.get(layerHandle, Layer.class);
    if (m == null || layer == null) {
      return -1;
    }
    boolean wasReady = m.isReady();
    m.add(layer, index);
    if (!wasReady) {
      initializeIfReady(m);
    }
    return m.layers.indexOf(layer);
  }

  @Implementation
  protected void nativeMapRemoveLayerAtIndex(long mapHandle, long layerHandle, int index) {
    MapState m = map(mapHandle);
    Layer layer = NativeMapCore.get(layerHandle, Layer.class);
    if (m != null && layer != null && m.layers.remove(layer)) {
      layer.map = null;
    }
  }

  @Implementation
  protected void nativeMapSetExtent(long mapHandle, double xmin, double ymin, double xmax, double ymax) {
    MapState m = map(mapHandle);
    if (m != null) {
      boolean wasReady = m.isReady();
      m.setExtent(xmin, ymin, xmax, ymax);
      if (!wasReady) {
        initializeIfReady(m);
      }
    }
  }

  @Implementation
  protected boolean nativeSetSpatialReference(long mapHandle, int wkid, String wkt, double xmin, double ymin,
      double xmax, double ymax) {
    MapState m = map(mapHandle);
    if (m == null) {
      return false;
    }
    boolean wasReady = m.isReady();
    m.wkid = wkid > 0 ? wkid : 0;
    m.wkt = wkt;
    m.setExtent(xmin, ymin, xmax, ymax);
    if (m.maxExtent == null) {
      m.maxExtent = new double[] {xmin, ymin, xmax, ymax};
    }
    if (!wasReady) {
      initializeIfReady(m);
    }
    return true;
  }

  @Implementation
  protected String[] nativeMapGetSpatialReference(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null || !m.hasSpatialReference() ? null : new String[] {String.valueOf(m.wkid), m.wkt};
  }

  @Implementation
  protected double[] nativeQueryExtent(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null || !m.isReady() ? null : m.extent();
  }

  @Implementation
  protected float[] nativeMapToScreenPoint(long mapHandle, double x, double y) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady()) {
      return null;
    }
    double[] p = m.toScreen(x, y);
    return new float[] {(float) p[0], (float) p[1]};
  }

  @Implementation
  protected double[] nativeMapToMapPoint(long mapHandle, float x, float y) {
    MapState m = map(mapHandle);
    return m == null || !m.isReady() ? null : m.toMap(x, y);
  }

  @Implementation
  protected double nativeMapGetResolution(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? Double.NaN : m.res;
  }

  @Implementation
  protected boolean nativeMapSetResolution(long mapHandle, double resolution, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null || !(resolution > 0)) {
      return false;
    }
    m.res = m.clamp(resolution);
    return true;
  }

  @Implementation
  protected boolean nativeMapSetResolutionAt(long mapHandle, double resolution, float x, float y, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady() || !(resolution > 0)) {
      return false;
    }
    m.setResolutionAt(resolution, x, y);
    return true;
  }

  @Implementation
  protected double nativeMapGetScale(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? Double.NaN : m.getScale();
  }

  @Implementation
  protected boolean nativeMapSetScale(long mapHandle, double scale, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null || !(scale > 0)) {
      return false;
    }
    m.res = m.clamp(m.scaleToRes(scale));
    return true;
  }

  @Implementation
  protected boolean nativeMapSetScaleAt(long mapHandle, double scale, double x, double y) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady() || !(scale > 0)) {
      return false;
    }
    double[] s = m.toScreen(x, y);
    m.setResolutionAt(m.scaleToRes(scale), s[0], s[1]);
    return true;
  }

  @Implementation
  protected boolean nativeMapZoom(long mapHandle, double factor) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady() || !(factor > 0)) {
      return false;
    }
    m.res = m.clamp(m.res / factor);
    return true;
  }

  @Implementation
  protected boolean nativeMapZoomAt(long mapHandle, double factor, float x, float y, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady() || !(factor > 0)) {
      return false;
    }
    m.setResolutionAt(m.res / factor, x, y);
    return true;
  }

  @Implementation
  protected boolean nativeMapPan(long mapHandle, float dx, float dy, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady()) {
      return false;
    }
        double[] c = m.toMap(m.viewWidth() / 2.0 - dx, m.viewHeight() / 2.0 - dy);
    m.cx = c[0];
    m.cy = c[1];
    return true;
  }

  @Implementation
  protected double[] nativeMapGetMapAnchor(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null || !m.isReady() ? null : new double[] {m.cx, m.cy};
  }

  @Implementation
  protected boolean nativeMapSetMapAnchor(long mapHandle, double x, double y, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null) {
      return false;
    }
    m.cx = x;
    m.cy = y;
    return true;
  }

  @Implementation
  protected double[] nativeMapGetMaxExtent(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null || m.maxExtent == null ? null : m.maxExtent.clone();
  }

  @Implementation
  protected void nativeMapSetMaxExtent(long mapHandle, double xmin, double ymin, double xmax, double ymax) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.maxExtent = new double[] {xmin, ymin, xmax, ymax};
    }
  }

  @Implementation
  protected boolean nativeMapSetOrientation(long mapHandle, double angle, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null) {
      return false;
    }
    m.angle = angle;
    return true;
  }

  @Implementation
  protected boolean nativeMapSetOrientationAt(long mapHandle, double angle, float x, float y, boolean animate) {
    MapState m = map(mapHandle);
    if (m == null || !m.isReady()) {
      return false;
    }
        double[] pivot = m.toMap(x, y);
    m.angle = angle;
    double[] moved = m.toMap(x, y);
    m.cx += pivot[0] - moved[0];
    m.cy += pivot[1] - moved[1];
    return true;
  }

  @Implementation
  protected double nativeMapGetOrientation(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? 0 : m.angle;
  }

  @Implementation
  protected double nativeGetMinScale(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? 0 : m.minScale;
  }

  @Implementation
  protected void nativeSetMinScale(long mapHandle, double scale) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.minScale = scale;
    }
  }

  @Implementation
  protected double nativeGetMaxScale(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? 0 : m.maxScale;
  }

  @Implementation
  protected void nativeSetMaxScale(long mapHandle, double scale) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.maxScale = scale;
    }
  }

  @Implementation
  protected double nativeGetMinResolution(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? Double.NaN : m.minRes;
  }

  @Implementation
  protected void nativeSetMinResolution(long mapHandle, double resolution) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.minRes = resolution;
    }
  }

  @Implementation
  protected double nativeGetMaxResolution(long mapHandle) {
    MapState m = map(mapHandle);
    return m == null ? Double.NaN : m.maxRes;
  }

  @Implementation
  protected void nativeSetMaxResolution(long mapHandle, double resolution) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.maxRes = resolution;
    }
  }

  @Implementation
  protected void nativeEnableWrapAround(long mapHandle) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.wrapAround = true;
    }
  }

  @Implementation
  protected void nativeDisableWrapAround(long mapHandle) {
    MapState m = map(mapHandle);
    if (m != null) {
      m.wrapAround = false;
    }
  }

  @Implementation
  protected boolean nativeIsWrapAroundEnabled(long mapHandle) {
    MapState m = map(mapHandle);
    return m != null && m.wrapAround;
  }

  @Implementation
  protected long nativeLock(long mapHandle) {
    return mapHandle;
  }

  @Implementation
  protected long nativeUnlock(long mapHandle) {
    return mapHandle;
  }
}
