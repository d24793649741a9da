package com.esri.core.internal.auth;

import org.apache.http.impl.cookie.BrowserCompatSpec;

final class BrowserCookieSpec extends BrowserCompatSpec{

  public BrowserCookieSpec() {
    super();
    registerAttribHandler("expires", new NullSafeExpiresHandler(this, DATE_PATTERNS));
  }
}
