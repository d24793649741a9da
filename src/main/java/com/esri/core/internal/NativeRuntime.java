package com.esri.core.internal;

import java.io.File;

import android.content.Context;

import com.esri.core.internal.util.LibraryLoader;

/**
 * Prepares the native map runtime before the first map surface is made: the native core is
 * loaded once (through LibraryLoader; its natives are served by the native core's stand-in, so
 * no library file is read), and the map keeps its tile and image caches in the application's
 * cache directory.
 */
public final class NativeRuntime {

  private NativeRuntime() {
  }

  public static void initialize() {
    LibraryLoader.getInstance().load();
  }

  /** The directory for the map's caches; null when the application has none. */
  public static File getCacheDirectory(Context context) {
    File dir = context.getCacheDir();
    if (dir == null) {
      return null;
    }
    File cache = new File(dir, "arcgis");
    return cache.isDirectory() || cache.mkdirs() ? cache : null;
  }
}
