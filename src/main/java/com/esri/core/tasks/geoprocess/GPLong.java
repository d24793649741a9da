package com.esri.core.tasks.geoprocess;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * GPParameter that encapsulates a simple long.
 */
public class GPLong extends GPParameter {
  private static final long serialVersionUID = 1L;

  private long value;

  /**
   * Gets the value.
   *
   * @return value.
   */
  public long getValue() {
    return value;
  }

  /**
   * Sets the value.
   *
   * @param value Value.
   */
  public void setValue(long value) {
    this.value = value;
  }

  /**
   * Constructs a GPLong value with an empty parameter name.
   */
  public GPLong() {
    this("");
  }

  /**
   * Constructs a GPLong param with a name.
   *
   * @param name The parameter name - used to identify a parameter to the
   *          geoprocessing task.
   */
  public GPLong(String name) {
    super();
    setParamName(name);
    dataType = "GPLong";

    return;
  }

    @Override
  public String encodeValue() {
    String val = String.valueOf(value);
    return val;
  }

  @Override
  public void decodeValue(JsonParser parser) throws Exception {
    if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
      value = parser.getLongValue();
    }

    return;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) (value ^ (value >>> 32));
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
    GPLong other = (GPLong) obj;
    if (value != other.value)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "GPLong [value=" + value + "]";
  }

}
