/*
 * Expires handler installed by BrowserCookieSpec that clears the cookie's expiry date when the
 * value is null or empty, and otherwise parses it with the patterns given at construction.
 */
package com.esri.core.internal.auth;

import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.BasicExpiresHandler;

class NullSafeExpiresHandler extends BasicExpiresHandler {

  final BrowserCookieSpec cookieSpec;
  
  NullSafeExpiresHandler(BrowserCookieSpec cookieSpec, String[] patterns) {
    super(patterns);
    this.cookieSpec = cookieSpec;
  }

  @Override
  public void parse(SetCookie cookie, String value) throws MalformedCookieException {
    // tweak: if expires is empty set the date to null
    if (value == null || value.length() <= 0) {
      cookie.setExpiryDate(null);
    } else {
      super.parse(cookie, value);
    }
  }
}
