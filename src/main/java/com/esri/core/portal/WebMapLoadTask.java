/*
 * Loads a web map from a URL on a worker thread: it decodes the URL, picks credentials, resolves
 * the portal item and passes the web map or any error to the callback.
 */
package com.esri.core.portal;

import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;

import java.net.URL;

final class WebMapLoadTask implements Runnable {

  final URL url;

  final String username;

  final String password;

  final Callback callback;

  WebMapLoadTask(URL url, String username, String password, Callback callback) {
    this.url = url;
    this.username = username;
    this.password = password;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      WebMap ret = null;
      // Decoding %3D and %3F first lets the token and referer values below be found even when they
      // arrive encoded.
      String urlStr = WebMap.normalizeUrl(this.url);
      String token = null;
      if (urlStr.contains("token=")) {
        token = WebMap.extractQueryParam(urlStr, "token=");
      }

      UserCredentials credentials = null;
      // A token in the URL wins; username and password are used only when both are non-empty.
      if (token == null && username != null && !"".equals(username) && password != null && !"".equals(password)) {
        credentials = new UserCredentials();
        credentials.setUsernameAndPassword(username, password);
      } else if (token != null) {
        credentials = new UserCredentials();
        String referer = WebMap.extractQueryParam(urlStr, "referer=");
        credentials.setToken(token, referer);
      }

      PortalItem item = WebMap.parseUrl(urlStr, credentials);
      if (callback != null)
        callback.onSuccess(item != null ? new WebMap(item) : ret);
    } catch (Throwable t) {
      if (callback != null)
        callback.onError(t);
    }
  }
}
