package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Linear units passed in as geoprocessing input or received as output.
 */
public class GPLinearUnit extends GPParameter {
  private static final long serialVersionUID = 1L;

  private double distance = 0.0;
  private String units = "";

  /**
   * Gets the linear unit's value.
   *
   * @return Value.
   */
  public double getDistance() {
    return distance;
  }

  /**
   * Gets the linear unit of measure.
   *
   * @return Units.
   */
  public String getUnits() {
    return units;
  }

  /**
   * Sets the value.
   *
   * @param distance Value.
   */
  public void setDistance(double distance) {
    this.distance = distance;
  }

  /**
   * Sets the units.
   *
   * @param units Units.
   */
  public void setUnits(String units) {
    this.units = units;
  }

  /**
   * Constructs a GPLinearUnit.
   */
  public GPLinearUnit() {
    this("");
  }

  /**
   * Constructs a GPLinearUnit param with a name.
   *
   * @param name The parameter name - used to identify a parameter to the geoprocessing task.
   */
  public GPLinearUnit(String name) {
    super();
    setParamName(name);
    dataType = "GPLinearUnit";
    return;
  }

    @Override
  public String encodeValue() throws Exception {
    return EsriJsonUtils.toJson(this);
  }

  @Override
  public void decodeValue(JsonParser parser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the Response for this GPLinearUnit.");

    String nm;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      nm = parser.getCurrentName();
      parser.nextToken();
      if ("distance".equals(nm))
        distance = parser.getDoubleValue();
      else if ("units".equals(nm))
        units = parser.getText();
      else
        parser.skipChildren();
    }
    return;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(distance);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((units == null) ? 0 : units.hashCode());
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
    GPLinearUnit other = (GPLinearUnit) obj;
    if (Double.doubleToLongBits(distance) != Double
        .doubleToLongBits(other.distance))
      return false;
    if (units == null) {
      if (other.units != null)
        return false;
    } else if (!units.equals(other.units))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "GPLinearUnit [distance=" + distance + ", units=" + units + "]";
  }
}
