/*
 * Widens the HttpClient default retry rule: a SocketException that the default handler declines is
 * still retried while the attempt count is at most the configured retry count.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

class SocketRetryHandler extends DefaultHttpRequestRetryHandler {
  @Override
  public boolean retryRequest (IOException e, int count, HttpContext context) {
    boolean ret = super.retryRequest(e, count, context);
    if (!ret && e instanceof SocketException && count < getRetryCount() + 1) {
      ret = true;
    }
    return ret;
  }
}
