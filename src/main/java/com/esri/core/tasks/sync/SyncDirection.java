package com.esri.core.tasks.sync;

/** The value indicating synchronization direction: */
public enum SyncDirection {

  /**
   * Changes are sent to the client from the server.
   */
  DOWNLOAD("download"),
  /**
   * Changes are sent to the server from the client.
   */
  UPLOAD("upload"),
  /**
   * Changes are sent to the server from the client and to the client from the
   * server.
   */
  BIDIRECTIONAL("bidirectional"),
  /**
   * There are no changes to be sent between client and server.
   */
  NONE("none");

  private String value;

  private SyncDirection(String s) {
    value = s;
  }

  public String getValue() {
    return value;
  }

  /**
   * Maps a wire string back to its constant. Matching is case-sensitive, and unknown or null input
   * returns null.
   */
  public static SyncDirection fromValue(String s) {
    SyncDirection value = null;

    if ("download".equals(s)) {
      value = DOWNLOAD;
    } else if ("upload".equals(s)) {
      value = UPLOAD;
    } else if ("bidirectional".equals(s)) {
      value = BIDIRECTIONAL;
    } else if ("none".equals(s)) {
      value = NONE;
    }

    return value;
  }

  /**
   * Returns the lowercase wire value, not the constant name, so it round-trips through fromValue.
   */
  @Override
  public String toString() {
    return value;
  }
}
