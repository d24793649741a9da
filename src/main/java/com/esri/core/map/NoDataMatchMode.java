package com.esri.core.map;

/**
 * JSON enum values for the ArcGIS Server REST API noDataMatchMode property.
 */
public enum NoDataMatchMode {

  /** JSON value esriNoDataMatchAny. */
  NO_DATA_MATCH_ANY("esriNoDataMatchAny"),

  /** JSON value esriNoDataMatchAll. */
  NO_DATA_MATCH_ALL("esriNoDataMatchAll");

  private final String value;

  /**
   * Constructor.
   * 
   * @param value JSON enum value
   */
  private NoDataMatchMode(String value) {
    this.value = value;
  }

  /**
   * Returns the NoDataMatchMode enum value that matches the specified JSON string, or null if no such NoDataMatchMode value is defined.
   */
  public static NoDataMatchMode fromString(String text) {
    // Exact, case-sensitive match on the JSON value. Null or an unknown string gives null rather
    // than an exception, unlike valueOf.
    NoDataMatchMode value = null;

    if (text != null) {
      for (NoDataMatchMode e : NoDataMatchMode.values()) {
        if (text.equals(e.value)) {
          value = e;
          break;
        }
      }
    }

    return value;
  }

  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Returns the JSON value, not the constant name, so it can be written into JSON directly.
    return value;
  }
}
