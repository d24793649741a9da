package com.esri.core.internal.util;

/**
 * Loads the runtime class whose static initializer sets up the native runtime it belongs to.
 */
final class RuntimeLoader {

  private RuntimeLoader() {
  }

  /** Whether the class is part of this build, without initializing it. */
  static boolean isPresent(String className) {
    try {
      Class.forName(className, false, RuntimeLoader.class.getClassLoader());
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /** Initializes the class; a runtime that is not part of this build is left out. */
  static void loadClass(String className) {
    try {
      Class.forName(className, true, RuntimeLoader.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      LibraryLoader.getInstance().load();
    }
  }
}
