/*
 * Cookie parsing spec that keeps the browser-compatible rules but swaps in an expires handler that
 * accepts an empty value and parses other values with the date patterns listed here.
 */
package com.esri.core.internal.auth;

import org.apache.http.impl.cookie.BrowserCompatSpec;

final class BrowserCookieSpec extends BrowserCompatSpec{

  /** The date forms that BrowserCompatSpec accepts by default. */
  private static final String[] DATE_PATTERNS = { "EEE, dd MMM yyyy HH:mm:ss zzz",
      "EEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy", "EEE, dd-MMM-yyyy HH:mm:ss z",
      "EEE, dd-MMM-yyyy HH-mm-ss z", "EEE, dd MMM yy HH:mm:ss z", "EEE dd-MMM-yyyy HH:mm:ss z",
      "EEE dd MMM yyyy HH:mm:ss z", "EEE dd-MMM-yyyy HH-mm-ss z", "EEE dd-MMM-yy HH:mm:ss z",
      "EEE dd MMM yy HH:mm:ss z", "EEE,dd-MMM-yy HH:mm:ss z", "EEE,dd-MMM-yyyy HH:mm:ss z",
      "EEE, dd-MM-yyyy HH:mm:ss z" };

  public BrowserCookieSpec() {
    super();
    // Registering under "expires" replaces the handler the superclass set up, so empty expires
    // values never reach the base date parser.
    registerAttribHandler("expires", new NullSafeExpiresHandler(this, DATE_PATTERNS));
  }
}
