package com.esri.core.internal.auth;

import org.apache.http.HttpResponse;

/**
 * Inspects the response to each request; the return value tells the caller whether the response is
 * accepted.
 */
public interface ResponseFilter {

  /**
   * Callback on HTTP response
   *  
   * @param response An HTTP response from issuing a request
   */
  boolean accept(HttpResponse response);

}
