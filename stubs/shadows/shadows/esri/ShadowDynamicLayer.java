package shadows.esri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import shadows.esri.NativeMapCore.ImageLayer;

/**
 * Stand-in for the native layer behind com.esri.android.map.DynamicLayer: it keeps the spatial
 * reference and full extent the layer initializes it with and the images handed to it.
 */
@Implements(className = "com.esri.android.map.DynamicLayer", isInAndroidSdk = false)
public class ShadowDynamicLayer extends ShadowLayer {

  @Implementation
  protected long nativeCreateLayer() {
    return NativeMapCore.register(new ImageLayer());
  }

  @Implementation
  protected boolean nativeInitialize(long handle, int wkid, String wkt, double xmin, double ymin, double xmax,
      double ymax) {
    ImageLayer l = NativeMapCore.get(handle, ImageLayer.class);
    if (l == null) {
      return false;
    }
    l.setSpatialReference(wkid, wkt);
    l.extent = new double[] {xmin, ymin, xmax, ymax};
    NativeMapCore.initialized(l);
    return true;
  }

  @Implementation
  protected void nativeSetImage(long handle, String name, byte[] image, int size) {
    ImageLayer l = NativeMapCore.get(handle, ImageLayer.class);
    if (l != null) {
      l.images.put(name, image);
    }
  }

  @Implementation
  protected void nativeRefresh(long handle) {
    ImageLayer l = NativeMapCore.get(handle, ImageLayer.class);
    if (l != null) {
      l.images.clear();
    }
  }
}
