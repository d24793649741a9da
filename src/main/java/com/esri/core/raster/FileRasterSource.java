package com.esri.core.raster;

import java.io.File;
import java.io.FileNotFoundException;

import com.esri.core.internal.util.LibraryLoader;

/**
 * A raster read from a local file (GeoTIFF, image with world file...), opened by the native
 * raster core; getLastTimestamp gives its native handle to the layer that shows it.
 */
public class FileRasterSource extends RasterSource {

  private static final long serialVersionUID = 1L;

  private transient long handle;

  public FileRasterSource(String path) throws FileNotFoundException {
    if (path == null || !new File(path).isFile()) {
      throw new FileNotFoundException("Raster file not found: " + path);
    }
    LibraryLoader.getInstance().load();
    handle = nativeOpen(path);
  }

  @Override
  public long getLastTimestamp() {
    return handle;
  }

  @Override
  public void dispose() {
    if (handle != 0) {
      nativeClose(handle);
      handle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  private static native long nativeOpen(String path);

  private static native void nativeClose(long handle);
}
