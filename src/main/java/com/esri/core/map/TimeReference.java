package com.esri.core.map;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Includes the time zone information for the dataset.
 * 
 */
public class TimeReference {
  /**
   * Whether daylight saving time is respected.
   * 
   */
  private boolean respectsDaylightSaving;

  /**
   * The time zone of the data in the service.
   * 
   */
  private String timeZone;

  /**
   * The time zone of the data in the service.
   * 
   * @return The time zone for the data in the service.
   */
  public String getTimeZone() {
    return timeZone;
  }

  /**
   * Whether daylight saving time is respected.
   * 
   * @return true if daylight saving time is respected.
   */
  public boolean getRespectsDaylightSaving() {
    return respectsDaylightSaving;
  }

  /**
   * Creates TimeReference object from its JSON representation.
   * 
   * @param parser
   *          The parser.
   * @return The TimeReference object, or null if the parser is not at the
   *         start of an object.
   */
  public static TimeReference fromJson(JsonParser parser)
      throws JsonParseException, IOException {

    // Stays null unless the current token is START_OBJECT.
    TimeReference timeReference = null;

    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      timeReference = new TimeReference();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        parser.getCurrentName();
        String fieldName = parser.getCurrentName();
        parser.nextToken();
        // The zone is kept as the raw string, and nothing here checks it against known zone ids.
        if ("timeZone".equals(fieldName))
          timeReference.timeZone = parser.getText();
        else if ("respectsDaylightSaving".equals(fieldName)) {
          // If this member is absent, the flag stays false.
          timeReference.respectsDaylightSaving = parser.getBooleanValue();
        } else {
          parser.skipChildren();
        }
      }
    }

    return timeReference;
  }
}
