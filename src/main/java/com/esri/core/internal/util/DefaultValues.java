package com.esri.core.internal.util;

/**
 * Defaults shared by the request code.
 */
public final class DefaultValues {

  /** The User-Agent the shared HTTP client sends unless a caller sets another. */
  public static final String DEFAULT_USER_AGENT = "ArcGIS_AndroidSDK";

  private DefaultValues() {
  }
}
