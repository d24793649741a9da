package com.esri.core.tasks.sync;

import java.io.File;

/**
 * The local file with the replica result.
 */
class LocalDataFile {

  /**
   * Stays false with the no-argument constructor, where path is null.
   */
  private boolean exists = false;
  private String path;

  /**
   * Constructor.
   */
  public LocalDataFile() {
  }

  /**
   * Constructor.
   * 
   * @param path
   *          Full path to local file.
   */
  public LocalDataFile(String path) {
    this.path = path;
    // Existence is checked once, at construction. isExisting does not see files created or deleted
    // later.
    exists = new File(path).exists();
  }

  /**
   * Gets the path to local file.
   * 
   * @return Full path to local file.
   */
  public String getPath() {
    return path;
  }

  /**
   * Whether the local file exists.
   * 
   * @return true, if local file exists locally; false otherwise.
   */
  public boolean isExisting() {
    return exists;
  }
}
