package com.esri.core.map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A continuous range of values that validates acceptable values for an
 * attribute.
 */
public class RangeDomain extends Domain {
  private static final long serialVersionUID = 1L;
  // properties
  private double minValue;
  private double maxValue;

  /**
   * Constructs a RangeDomain instance.
   * 
   * @param name The range's name.
   * @param min The minimum range value.
   * @param max The maximum range value.
   */
  public RangeDomain(String name, double min, double max) {
    // Values are stored as given, with no check that min <= max.
    domainName = name;
    minValue = min;
    maxValue = max;
  }

  /**
   * Constructs an empty RangeDomain instance.
   * 
   */
  public RangeDomain() {
  }

  /**
   * Returns the minimum value of the range domain.
   * 
   * @return The minimum value.
   */
  public double getMinValue() {
    return minValue;
  }

  /**
   * Returns the maximum value of the range domain.
   * 
   * @return The maximum value.
   */
  public double getMaxValue() {
    return maxValue;
  }

  /*
   (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "RangeDomain: [ domainName:" + domainName + ", minValue:" + minValue
        + ", maxValue:" + maxValue + " ]";
  }

  /**
   * Reads a range domain from a JSON array of the form [min, max].
   */
  public static RangeDomain fromJson2(JsonParser jsonParser)
      throws Exception {
    // The domain is built before the check, but null is returned when the parser is not at an
    // array start.
    RangeDomain domain = new RangeDomain();
    if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY)
      return null;

    // Each pass assigns minValue and then maxValue, so [10, 20] gives min 10 and max 20.
    // domainName is not set here.
    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
      domain.minValue = jsonParser.getDoubleValue();
      jsonParser.nextToken();
      domain.maxValue = jsonParser.getDoubleValue();
    }

    return domain;
  }

  /*
   (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int prime = 31;
    // Starts from super.hashCode() to match equals, which calls super.equals first.
    int result = super.hashCode();
    // This is the fold Double.hashCode uses: the 64 bits are XORed with their upper half and cut
    // to an int.
    long temp = Double.doubleToLongBits(maxValue);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(minValue);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /*
   (non-Javadoc)
   * @see com.esri.core.map.Domain#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    RangeDomain other = (RangeDomain) obj;
    // Comparing bit patterns keeps equals consistent with hashCode: NaN equals NaN, while 0.0 and
    // -0.0 differ.
    if (Double.doubleToLongBits(maxValue) != Double
        .doubleToLongBits(other.maxValue)) {
      return false;
    }
    if (Double.doubleToLongBits(minValue) != Double
        .doubleToLongBits(other.minValue)) {
      return false;
    }
    return true;
  }
}
