package com.esri.core.map;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.LayerTimeOptions.TimeUnits;

/**
 * Time information about the data in the layer: the start, end and track id
 * fields, the time extent, the time reference, the time interval and the
 * default layer time options.
 * 
 */
public class TimeInfo {

  /**
   * The name of the field that holds the start time for each feature.
   * 
   */
  private String startTimeField;

  /**
   * The name of the field that holds the end time for each feature.
   * 
   */
  private String endTimeField;

  /**
   * The name of the field with a unique ID for each feature.
   * 
   */
  private String trackIdField;

  /**
   * Time extent of the dataset.
   * 
   */
  private TimeExtent timeExtent;

  /**
   * Includes the time zone information for the dataset.
   * 
   */
  private TimeReference timeReference;

  /**
   * A number used with timeIntervalUnits to specify the time interval for the
   * times on the layer.
   * 
   */
  private int timeInterval;

  /**
   * The units of timeInterval.
   * 
   */
  private TimeUnits timeIntervalUnits = TimeUnits.Unknown;

  /**
   * The default settings for using this dataset with time-enabled layers.
   * 
   */
  private LayerTimeOptions exportOptions;

  /**
   * The name of the field that holds the start time for each feature.
   * 
   * @return The name of the field that holds the start time for each feature.
   */
  public String getStartTimeField() {
    return startTimeField;
  }

  /**
   * The name of the field that holds the end time for each feature.
   * 
   * @return The name of the field that holds the end time for each feature.
   */
  public String getEndTimeField() {
    return endTimeField;
  }

  /**
   * The name of the field with a unique ID for each feature.
   * 
   * @return The name of the field with a unique ID for each feature.
   */
  public String getTrackIdField() {
    return trackIdField;
  }

  /**
   * Time extent of the dataset.
   * 
   * @return Time extent of the dataset.
   */
  public TimeExtent getTimeExtent() {
    return timeExtent;
  }

  /**
   * Includes the time zone information for the dataset.
   * 
   * @return Includes the time zone information for the dataset.
   */
  public TimeReference getTimeReference() {
    return timeReference;
  }

  /**
   * A number used with timeIntervalUnits to specify the time interval for the
   * times on the layer.
   * 
   * @return A number used with timeIntervalUnits to specify the time interval
   *         for the times on the layer.
   */
  public int getTimeInterval() {
    return timeInterval;
  }

  /**
   * The units of timeInterval.
   * 
   * @return The units of timeInterval.
   */
  public TimeUnits getTimeIntervalUnits() {
    return timeIntervalUnits;
  }

  /**
   * The default settings for using this dataset with time-enabled layers.
   * 
   * @return The default settings for using this dataset with time-enabled layers.
   */
  public LayerTimeOptions getExportOptions() {
    return exportOptions;
  }

  /**
   * Creates a TimeInfo object from its JSON representation.
   * 
   * @param parser The parser.
   * @return The TimeInfo object, or null if the parser is not at the start of
   *         an object.
   */
  public static TimeInfo fromJson(JsonParser parser)
      throws JsonParseException, IOException {
    // Stays null unless the current token is START_OBJECT, so callers get null rather than an
    // empty TimeInfo for any other input.
    TimeInfo timeInfo = null;

    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      timeInfo = new TimeInfo();
      // Each pass handles one member, and unlisted keys fall to the final else branch, so unknown
      // members do not end the loop early.
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = parser.getCurrentName();

        parser.nextToken();
        if ("startTimeField".equals(fieldName)) {
          // A JSON null leaves the field at its default instead of storing a value; the same rule
          // holds for the other null-checked members below.
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
            timeInfo.startTimeField = parser.getText();
        } else if ("endTimeField".equals(fieldName)) {
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
            timeInfo.endTimeField = parser.getText();
        } else if ("trackIdField".equals(fieldName)) {
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
            timeInfo.trackIdField = parser.getText();
        } else if ("timeExtent".equals(fieldName)) {
          // The values go to setTimeInMillis, so they are milliseconds since the epoch. For
          // example, [0, 86400000] spans the first day of 1970 UTC. An array of any other length,
          // or none, leaves timeExtent null.
          long[] extents = EsriJsonUtils.readLongArray(parser);
          if (extents != null && extents.length == 2) {
            // The calendars use the default time zone and locale, and only the instant comes from
            // the JSON.
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            start.setTimeInMillis(extents[0]);
            end.setTimeInMillis(extents[1]);
            timeInfo.timeExtent = new TimeExtent(start, end);
          }
        } else if ("timeReference".equals(fieldName)) {
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
            timeInfo.timeReference = TimeReference
                .fromJson(parser);
        } else if ("timeInterval".equals(fieldName)) {
          // A null or absent interval leaves timeInterval at 0.
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
            timeInfo.timeInterval = parser.getIntValue();
        } else if ("timeIntervalUnits".equals(fieldName)) {
          // An unrecognized name makes fromJsonName return null, which replaces the Unknown
          // default.
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
            timeInfo.timeIntervalUnits = TimeUnits
                .fromJsonName(parser.getText());
        } else if ("exportOptions".equals(fieldName)) {
          // There is no null check here because LayerTimeOptions.fromJson already returns null for
          // anything but an object.
          timeInfo.exportOptions = LayerTimeOptions.fromJson(parser);
        } else {
          parser.skipChildren();
        }
      }
    }

    return timeInfo;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TimeInfo other = (TimeInfo) obj;
    if (startTimeField == null ? other.startTimeField != null
        : !startTimeField.equals(other.startTimeField))
      return false;
    if (endTimeField == null ? other.endTimeField != null
        : !endTimeField.equals(other.endTimeField))
      return false;
    if (trackIdField == null ? other.trackIdField != null
        : !trackIdField.equals(other.trackIdField))
      return false;
    if (timeExtent == null) {
      if (other.timeExtent != null)
        return false;
    } else if (!timeExtent.equals(other.timeExtent))
      return false;
    if (timeReference == null) {
      if (other.timeReference != null)
        return false;
    } else if (!timeReference.equals(other.timeReference))
      return false;
    if (timeInterval != other.timeInterval)
      return false;
    if (timeIntervalUnits != other.timeIntervalUnits)
      return false;
    if (exportOptions == null) {
      if (other.exportOptions != null)
        return false;
    } else if (!exportOptions.equals(other.exportOptions))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((startTimeField == null) ? 0 : startTimeField.hashCode());
    result = prime * result
        + ((endTimeField == null) ? 0 : endTimeField.hashCode());
    result = prime * result
        + ((trackIdField == null) ? 0 : trackIdField.hashCode());
    result = prime * result + ((timeExtent == null) ? 0 : timeExtent.hashCode());
    result = prime * result
        + ((timeReference == null) ? 0 : timeReference.hashCode());
    result = prime * result + timeInterval;
    result = prime * result
        + ((timeIntervalUnits == null) ? 0 : timeIntervalUnits.hashCode());
    result = prime * result
        + ((exportOptions == null) ? 0 : exportOptions.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "TimeInfo [startTimeField=" + startTimeField + ", endTimeField="
        + endTimeField + ", trackIdField=" + trackIdField + ", timeExtent="
        + timeExtent + ", timeReference=" + timeReference + ", timeInterval="
        + timeInterval + ", timeIntervalUnits=" + timeIntervalUnits
        + ", exportOptions=" + exportOptions ;
  }
}
