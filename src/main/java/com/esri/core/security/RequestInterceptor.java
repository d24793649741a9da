package com.esri.core.security;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Interface that can be implemented to intercept requests.
 *
 */
public interface RequestInterceptor {

  /**
   * Called with a request and its context so that the request can be
   * modified, e.g. by setting a header.
   *
   */
  public void intercept(HttpRequest request, HttpContext coreContext);
  
}
