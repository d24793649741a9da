package com.esri.core.internal;

import com.esri.core.internal.util.LibraryLoader;

/**
 * Loads the native core once before the first layer's natives are called (see LibraryLoader).
 */
public final class LibraryInitializer {

  private LibraryInitializer() {
  }

  public static void initialize() {
    LibraryLoader.getInstance().load();
  }
}
