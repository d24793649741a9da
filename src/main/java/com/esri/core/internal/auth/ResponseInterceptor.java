package com.esri.core.internal.auth;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip-encoded response body, so the handlers read plain text.
 */
final class ResponseInterceptor implements HttpResponseInterceptor {

  @Override
  public void process(HttpResponse response, HttpContext context) {
    HttpEntity entity = response.getEntity();
    Header encoding = entity == null ? null : entity.getContentEncoding();
    if (encoding != null) {
      for (HeaderElement element : encoding.getElements()) {
        if (element.getName().equalsIgnoreCase("gzip")) {
          response.setEntity(new HttpRequests.GzipEntity(entity));
          return;
        }
      }
    }
  }
}
