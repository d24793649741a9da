package shadows.esri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import shadows.esri.NativeMapCore.Layer;

/**
 * Stand-in for the native layer behind com.esri.android.map.Layer: name, visibility, opacity,
 * render dpi, extents and scale range are kept in NativeMapCore and read back from there.
 */
@Implements(className = "com.esri.android.map.Layer", isInAndroidSdk = false)
public class ShadowLayer {

  static Layer layer(long handle) {
    return NativeMapCore.get(handle, Layer.class);
  }

  @Implementation
  protected void nativeSetName(long handle, String name) {
    Layer l = layer(handle);
    if (l != null) {
      l.name = name;
    }
  }

  @Implementation
  protected void nativeSetVisible(long handle, boolean visible) {
    Layer l = layer(handle);
    if (l != null) {
      l.visible = visible;
    }
  }

  @Implementation
  protected void nativeSetOpacity(long handle, float opacity) {
    Layer l = layer(handle);
    if (l != null) {
      l.opacity = opacity;
    }
  }

  @Implementation
  protected void nativeSetRenderPixelsPerInch(long handle, float dpi) {
    Layer l = layer(handle);
    if (l != null) {
      l.dpi = dpi;
    }
  }

  @Implementation
  protected float nativeGetRenderPixelsPerInch(long handle) {
    Layer l = layer(handle);
    return l == null ? 0 : l.dpi;
  }

  @Implementation
  protected double[] nativeGetFullExtent(long handle) {
    Layer l = layer(handle);
    double[] e = l == null ? null : l.fullExtent();
    return e == null ? null : e.clone();
  }

  @Implementation
  protected void nativeSetInitialExtent(long handle, double xmin, double ymin, double xmax, double ymax) {
    Layer l = layer(handle);
    if (l != null) {
      l.initialExtent = new double[] {xmin, ymin, xmax, ymax};
    }
  }

  @Implementation
  protected double[] navtiveGetInitialExtent(long handle) {
    Layer l = layer(handle);
    return l == null || l.initialExtent == null ? null : l.initialExtent.clone();
  }

  @Implementation
  protected double nativeGetMinScale(long handle) {
    Layer l = layer(handle);
    return l == null ? 0 : l.minScale;
  }

  @Implementation
  protected void nativeSetMinScale(long handle, double scale) {
    Layer l = layer(handle);
    if (l != null) {
      l.minScale = scale;
    }
  }

  @Implementation
  protected double nativeGetMaxScale(long handle) {
    Layer l = layer(handle);
    return l == null ? 0 : l.maxScale;
  }

  @Implementation
  protected void nativeSetMaxScale(long handle, double scale) {
    Layer l = layer(handle);
    if (l != null) {
      l.maxScale = scale;
    }
  }

  @Implementation
  protected long nativeLock(long handle) {
    return handle;
  }

  @Implementation
  protected long nativeUnlock(long handle) {
    return handle;
  }

  @Implementation
  protected void nativeRelease(long handle) {
    NativeMapCore.release(handle);
  }
}
