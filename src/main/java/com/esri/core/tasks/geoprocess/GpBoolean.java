/*
 * Boolean geoprocessing parameter tagged "GPBoolean", sent as the text true or false and read back
 * from a JSON boolean token.
 */
package com.esri.core.tasks.geoprocess;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A boolean.
 */
public class GpBoolean extends GPParameter {

  private static final long serialVersionUID = 1L;
  private boolean value;

  public GpBoolean(String paramName) {
    super();
    this.setParamName(paramName);
    this.dataType = "GPBoolean";
  }

  public GpBoolean() {
    this("");
  }

  public boolean getValue() {
    return value;
  }

  public void setValue(boolean value) {
    this.value = value;
  }

  @Override
  public String encodeValue() {
    return String.valueOf(value);
  }

  @Override
  public void decodeValue(JsonParser jp) throws Exception {
    // Reads the token the parser already sits on without advancing; a null, a number or a string
    // such as "true" leaves the previous value, which is false on a new object.
    JsonToken t = jp.getCurrentToken();
    if (t == JsonToken.VALUE_FALSE || t == JsonToken.VALUE_TRUE) {
      this.value = jp.getBooleanValue();
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the constants Boolean.hashCode uses; like equals, the hash depends only on
    // value, so parameters with different names but the same value compare equal.
    result = prime * result + (value ? 1231 : 1237);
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
    GpBoolean other = (GpBoolean) obj;
    if (value != other.value)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "GPBoolean [value=" + value + "]";
  }

}
