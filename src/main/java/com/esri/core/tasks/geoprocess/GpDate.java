/*
 * Date-and-time geoprocessing parameter, tagged "GPDate", exchanged as milliseconds since the Unix
 * epoch in both directions.
 */
package com.esri.core.tasks.geoprocess;

import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents a date and time.
 */
public class GpDate extends GPParameter {

  private static final long serialVersionUID = 1L;
  private Date value;

  public GpDate(String paramName) {
    super();
    this.setParamName(paramName);
    this.dataType = "GPDate";
  }

  public GpDate() {
    this("");
  }

  public Date getValue() {
    return value;
  }

  public void setValue(Date value) {
    this.value = value;
  }

  @Override
  public String encodeValue() {
    // Sends epoch milliseconds, e.g. a Date 1500 ms after the epoch encodes as "1500"; a null
    // value, the default, throws NullPointerException here.
    return String.valueOf(value.getTime());
  }

  @Override
  public void decodeValue(JsonParser jp) throws Exception {
    JsonToken t = jp.getCurrentToken();
    // Only an integer token is read; a float, string or null token leaves the value unchanged.
    if (t == JsonToken.VALUE_NUMBER_INT) {
      this.value = new Date(jp.getLongValue());
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hash and equals both depend on the date alone, with a null date hashing to 0.
    result = prime * result + ((value == null) ? 0 : value.hashCode());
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
    GpDate other = (GpDate) obj;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "GPDate [value=" + value + "]";
  }

}
