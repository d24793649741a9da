/*
 * Double-precision geoprocessing parameter, tagged "GPDouble", sent as Java's decimal text of the
 * value and read back from any JSON number token.
 */
package com.esri.core.tasks.geoprocess;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A double-precision (64-bit) float.
 */

public class GpDouble extends GPParameter {

  private static final long serialVersionUID = 1L;
  private double value;

  public GpDouble(String paramName) {
    super();
    this.setParamName(paramName);
    this.dataType = "GPDouble";
  }

  public GpDouble() {
    this("");
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  @Override
  public String encodeValue() {
    // Uses Java's double formatting, so 5 encodes as "5.0", 1e-7 as "1.0E-7", and NaN or
    // infinities as "NaN" or "Infinity".
    return String.valueOf(value);
  }

  @Override
  public void decodeValue(JsonParser jp) throws Exception {
    JsonToken t = jp.getCurrentToken();
    // A float token or a whole number such as 5 is read. Other tokens leave the value unchanged
    // (0.0 on a new object).
    if (t == JsonToken.VALUE_NUMBER_FLOAT || t == JsonToken.VALUE_NUMBER_INT) {
      this.value = jp.getDoubleValue();
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    // Hashes the IEEE bit pattern, folding the high 32 bits onto the low 32, to stay consistent
    // with equals.
    temp = Double.doubleToLongBits(value);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    GpDouble other = (GpDouble) obj;
    // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, unlike the ==
    // operator.
    if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "GPDouble [value=" + value + "]";
  }

}
