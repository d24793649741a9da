package shadows.esri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import shadows.esri.NativeMapCore.TiledLayer;

/**
 * Stand-in for the native tiled layer behind com.esri.android.map.TiledServiceLayer: it keeps the
 * spatial reference, full extent and tiling scheme that the layer initializes it with, its cache
 * path, and the tiles handed to it.
 */
@Implements(className = "com.esri.android.map.TiledServiceLayer", isInAndroidSdk = false)
public class ShadowTiledServiceLayer extends ShadowLayer {

  private static TiledLayer tiled(long handle) {
    return NativeMapCore.get(handle, TiledLayer.class);
  }

  @Implementation
  protected long nativeCreateLayer() {
    return NativeMapCore.register(new TiledLayer());
  }

  @Implementation
  protected boolean nativeInitialize(long handle, int wkid, String wkt, double originX, double originY,
      double xmin, double ymin, double xmax, double ymax, double[] origin, double[] resolutions, int tileWidth,
      int tileHeight, int dpi, int lodLevels) {
    TiledLayer l = tiled(handle);
    if (l == null || resolutions == null || resolutions.length == 0) {
      return false;
    }
    l.setSpatialReference(wkid, wkt);
    l.extent = new double[] {xmin, ymin, xmax, ymax};
    l.origin = new double[] {originX, originY};
    l.resolutions = resolutions.clone();
    l.tileWidth = tileWidth;
    l.tileHeight = tileHeight;
    l.lodLevels = lodLevels;
    NativeMapCore.initialized(l);
    return true;
  }

  @Implementation
  protected void nativeSetCachePath(long handle, String path) {
    TiledLayer l = tiled(handle);
    if (l != null) {
      l.cachePath = path;
    }
  }

  @Implementation
  protected void nativeSetTile(long handle, int level, int col, int row, byte[] data, int size) {
    TiledLayer l = tiled(handle);
    if (l != null) {
      l.tiles.put(level + "/" + col + "/" + row, data == null ? new byte[0] : data);
    }
  }
}
