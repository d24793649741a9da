package com.esri.core.map;

import java.io.IOException;

import org.talvezo.j_2;
import org.talvezo.k;
import org.talvezo.n;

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
  public static TimeReference fromJson(k parser)
      throws j_2, IOException {

    // Stays null unless the current token is START_OBJECT.
    TimeReference timeReference = null;

    if (parser.j() == n.START_OBJECT) {
      timeReference = new TimeReference();
      while (parser.d() != n.END_OBJECT) {
        parser.m();
        String fieldName = parser.m();
        parser.d();
        // The zone is kept as the raw string, and nothing here checks it against known zone ids.
        if ("timeZone".equals(fieldName))
          timeReference.timeZone = parser.s();
        else if ("respectsDaylightSaving".equals(fieldName)) {
          // If this member is absent, the flag stays false.
          timeReference.respectsDaylightSaving = parser.H();
        } else {
          parser.h();
        }
      }
    }

    return timeReference;
  }
}
