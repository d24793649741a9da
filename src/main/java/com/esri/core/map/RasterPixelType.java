package com.esri.core.map;

/**
 * Identifies values for the ArcGIS Server REST API pixelType property. <br>
 * <i>C</i> : complex <br>
 * <i>S</i> : signed integer <br>
 * <i>U</i> : positive integer (unsigned) <br>
 * <i>F</i> : floating point
 */
public enum RasterPixelType {

  /**
   * Codes do not follow declaration order, and C128, C64 and UNKNOWN are negative. No two
   * constants share a code, so fromCode can match only one; for example, fromCode(3) returns U8.
   */
  C128("C128", -3), C64("C64", -2), F32("F32", 9), F64("F64", 10), S16("S16", 6), S32(
      "S32", 8), S8("S8", 4), U1("U1", 0), U16("U16", 5), U2("U2", 1), U32(
      "U32", 7), U4("U4", 2), U8("U8", 3), UNKNOWN("Unknown", -1);

  private final String label;
  private final int code;

  private RasterPixelType(String label, int code) {
    this.label = label;
    this.code = code;
  }

  /*
   (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * Returns the numeric code of this pixel type.
   * 
   */
  public int getCode() {
    return code;
  }

  /**
   * Returns the RasterPixelType with the given numeric code, or null if none
   * matches.
   * 
   */
  public static RasterPixelType fromCode(int fCode) {
    // fromCode(-1) returns UNKNOWN. Only codes outside -3 to 10 give null.
    RasterPixelType[] pixtypes = values();
    for (RasterPixelType pt : pixtypes) {
      if (fCode == pt.code)
        return pt;
    }

    return null;
  }

  /**
   * Returns the RasterPixelType enum value that matches the label, or null if
   * no such RasterPixelType value is defined.
   * 
   * @param label
   */
  public static RasterPixelType fromLabel(String label) {
    RasterPixelType pixesType = null;
    // Labels match exactly. UNKNOWN's label is "Unknown", not the constant name.
    if (label != null) {
      RasterPixelType[] pixtypes = values();
      for (RasterPixelType pt : pixtypes) {
        if (label.equals(pt.label)) {
          pixesType = pt;
          break;
        }
      }
    }

    return pixesType;
  }
}
