package com.esri.core.map;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * The default settings for using this dataset with time-enabled layers. By
 * default, time is used and the time offset units are years.
 * 
 */
public class LayerTimeOptions {
  /**
   * The defaults are offset 0, time used, not cumulative, and units in years. Members absent from
   * the JSON keep these values.
   */
  private int timeOffset;
  private boolean useTime = true;
  private boolean timeDataCumulative = false;
  private TimeUnits timeOffsetUnits = TimeUnits.Years;

  /**
   * Whether the layer uses time.
   * 
   * @return true if the layer uses time.
   */
  public boolean getUseTime() {
    return useTime;
  }

  /**
   * Whether the time data is cumulative.
   * 
   * @return true if the time data is cumulative.
   */
  public boolean getTimeDataCumulative() {
    return timeDataCumulative;
  }

  /**
   * The time offset, in the units given by timeOffsetUnits.
   * 
   * @return The time offset.
   */
  public int getTimeOffset() {
    return timeOffset;
  }

  /**
   * The units for timeOffset.
   * 
   * @return The units for timeOffset.
   */
  public TimeUnits getTimeOffsetUnits() {
    return timeOffsetUnits;
  }

  /**
   * Sets whether the layer uses time.
   * 
   * @param useTime
   *          true if the layer uses time.
   */
  public void setUseTime(boolean useTime) {
    this.useTime = useTime;
  }

  /**
   * Sets whether the time data is cumulative.
   * 
   * @param timeDataCumulative
   *          true if the time data is cumulative.
   */
  public void setTimeDataCumulative(boolean timeDataCumulative) {
    this.timeDataCumulative = timeDataCumulative;
  }

  /**
   * Sets the time offset, in the units given by timeOffsetUnits.
   * 
   * @param timeOffset
   *          The time offset.
   */
  public void setTimeOffset(int timeOffset) {
    this.timeOffset = timeOffset;
  }

  /**
   * The units for timeOffset.
   * 
   * @param timeOffsetUnits
   *          The units for timeOffset.
   */
  public void setTimeOffsetUnits(TimeUnits timeOffsetUnits) {
    this.timeOffsetUnits = timeOffsetUnits;
  }

  /**
   * Creates LayerTimeOptions object from its JSON representation.
   * 
   * @param parser
   *          The parser.
   * @return The LayerTimeOptions object, or null if the parser is not at the
   *         start of an object.
   */
  public static LayerTimeOptions fromJson(JsonParser parser)
      throws JsonParseException, IOException {
    LayerTimeOptions options = null;

    // Stays null unless the current token is START_OBJECT.
    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      options = new LayerTimeOptions();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = parser.getCurrentName();
        parser.nextToken();
        if ("useTime".equals(fieldName)) {
          // Booleans are read with no null check, unlike the offset below.
          options.useTime = parser.getBooleanValue();
        } else if ("timeDataCumulative".equals(fieldName)) {
          options.timeDataCumulative = parser.getBooleanValue();
        } else if ("timeOffset".equals(fieldName)) {
          // A JSON null offset is stored as 0.
          if (parser.getCurrentToken() == JsonToken.VALUE_NULL)
            options.timeOffset = 0;
          else
            options.timeOffset = parser.getIntValue();
        } else if ("timeOffsetUnits".equals(fieldName)) {
          // An unrecognized unit name stores null, and toJson then leaves the units out.
          options.timeOffsetUnits = TimeUnits
              .fromJsonName(parser.getText());
        } else {
          parser.skipChildren();
        }
      }
    }

    return options;
  }

  /**
   * 
   * @return The JSON representation
   * @throws Exception
   */
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
    generator.writeStartObject();

    generator.writeBooleanField("useTime", useTime);
    generator.writeBooleanField("timeDataCumulative", timeDataCumulative);
    generator.writeNumberField("timeOffset", timeOffset);
    // Units are written by their JSON name, and null units are omitted rather than written as
    // null.
    if (timeOffsetUnits != null)
      generator.writeStringField("timeOffsetUnits", timeOffsetUnits.getJsonName());

    generator.writeEndObject();
    generator.close();
    return writer.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    LayerTimeOptions other = (LayerTimeOptions) obj;
    if (useTime != other.useTime)
      return false;

    if (timeDataCumulative != other.timeDataCumulative)
      return false;

    if (timeOffset != other.timeOffset)
      return false;

    // Enum constants are compared by identity.
    if (timeOffsetUnits != other.timeOffsetUnits)
      return false;
    return true;

  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (useTime ? 1231 : 1237);
    result = prime * result + (timeDataCumulative ? 1231 : 1237);
    result = prime * result + timeOffset;
    // Each constant has a distinct JSON name, so hashing the name separates the units.
    result = prime * result + ((timeOffsetUnits == null) ? 0 : timeOffsetUnits.getJsonName().hashCode());
    return result;
  }

  @Override
  public String toString() {
    String json = "";
    try {
      json = toJson();
    } catch (Exception e) {
      ;
    }
    return json;
  }

  /**
   * TimeUnits
   * 
   */
  public enum TimeUnits {
    Unknown("esriTimeUnitsUnknown"),
    Centuries("esriTimeUnitsCenturies"),
    Decades("esriTimeUnitsDecades"),
    Years("esriTimeUnitsYears"),
    Months("esriTimeUnitsMonths"),
    Weeks("esriTimeUnitsWeeks"),
    Days("esriTimeUnitsDays"),
    Hours("esriTimeUnitsHours"),
    Minutes("esriTimeUnitsMinutes"),
    Seconds("esriTimeUnitsSeconds"),
    Milliseconds("esriTimeUnitsMilliseconds");

    private String jsonName;

    TimeUnits(String theName) {
      this.jsonName = theName;
    }

    public String getJsonName() {
      return jsonName;
    }

    @Override
    public String toString() {
      return jsonName;
    }

    /**
     * Returns the unit with the given JSON name, or null if there is none.
     */
    public static TimeUnits fromJsonName(String name) {
      TimeUnits unit = null;
      if ("esriTimeUnitsUnknown".equals(name)) {
        unit = Unknown;
      } else if ("esriTimeUnitsCenturies".equals(name)) {
        unit = Centuries;
      } else if ("esriTimeUnitsDecades".equals(name)) {
        unit = Decades;
      } else if ("esriTimeUnitsYears".equals(name)) {
        unit = Years;
      } else if ("esriTimeUnitsMonths".equals(name)) {
        unit = Months;
      } else if ("esriTimeUnitsWeeks".equals(name)) {
        unit = Weeks;
      } else if ("esriTimeUnitsDays".equals(name)) {
        unit = Days;
      } else if ("esriTimeUnitsHours".equals(name)) {
        unit = Hours;
      } else if ("esriTimeUnitsMinutes".equals(name)) {
        unit = Minutes;
      } else if ("esriTimeUnitsSeconds".equals(name)) {
        unit = Seconds;
      } else if ("esriTimeUnitsMilliseconds".equals(name)) {
        unit = Milliseconds;
      }
      return unit;
    }
  }
}
