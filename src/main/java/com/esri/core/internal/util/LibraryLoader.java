package com.esri.core.internal.util;

/**
 * Loads the SDK's native geometry core once, before the first native call (GeometryEngine.initNative).
 * The native methods are served by the stand-in of the native core (Robolectric shadows under
 * stubs/shadows), so there is no library file to load here.
 */
public final class LibraryLoader {
  private static final LibraryLoader INSTANCE = new LibraryLoader();
  private boolean loaded;

  private LibraryLoader() {
  }

  public static LibraryLoader getInstance() {
    return INSTANCE;
  }

  public synchronized void load() {
    loaded = true;
  }

  public synchronized boolean isLoaded() {
    return loaded;
  }
}
