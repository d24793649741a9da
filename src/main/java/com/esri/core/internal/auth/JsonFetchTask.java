/*
 * Probes a service URL to learn which kind of credential it needs and records the answer on the
 * given UserCredentials. Servers already in HttpRequests.authenticatedServers are marked HTTP
 * without a request. Otherwise a GET with f=json is sent: status 401 gives HTTP, 403 gives
 * CERTIFICATE, and a JSON error with an authorization code or message gives TOKEN. A 200 response
 * with no leading error key gives NONE, and any other outcome leaves the type unchanged.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.security.UserCredentials.CredentialType;
import org.codehaus.jackson.JsonParser;

final class JsonFetchTask implements Callable<Void> {

  final String url;
  final UserCredentials errorInfo;

  JsonFetchTask(String url, UserCredentials errorInfo) {
    this.url = url;
    this.errorInfo = errorInfo;
  }

  @Override
  public Void call() throws Exception {
    return fetch();
  }

  public Void fetch() {
    JsonParser parser = null;
    try {
      String serverKey = HttpRequests.getServerKey(new URL(url));

      if (HttpRequests.authenticatedServers.contains(serverKey)) {
        this.errorInfo.setCredentialType(CredentialType.HTTP);
        return null;
      }

      String fetchUrl = url;
      if (url.contains("?")) {
        fetchUrl += "&f=json";
      } else {
        fetchUrl += "?f=json";
      }
      HttpGet get = HttpRequests.createGet(fetchUrl, null, null);
      HttpResponse response = HttpRequests.httpClient.execute(get);
      int statusCode = 0;
      statusCode = response.getStatusLine().getStatusCode();

      // The body is read before the status branches, so the entity is consumed on every path past
      // this point.
      String json = EntityUtils.toString(response.getEntity(), "UTF-8");

      if (statusCode == 401) {
        // this url requires HTTP-challenge credentials
        errorInfo.setCredentialType(CredentialType.HTTP);
        return null;
      } else if (statusCode == 403) {
        // this url requires client certificates
        errorInfo.setCredentialType(CredentialType.CERTIFICATE);
        return null;
      } else if (statusCode != 200) {
        return null;
      }

      // only a response that starts with an error key is treated as a server error
      if (json.length() > 14 && json.substring(0, 15).indexOf("\"error\"") > -1) {
        parser = EsriJsonUtils.createStringParser(json);
        // Moves to the opening object token before parseJsonError reads the object.
        parser.nextToken();
        ServerException ex = ServerException.parseJsonError(parser);
        int code = ex.getCode();
        // Codes 401, 403, 498 and 499, or an "Unauthorized access" message, mean token
        // credentials; other error codes leave the type as it was.
        if (ex.getMessage().trim().contains("Unauthorized access") || code == 401 || code == 499 || code == 403
            || code == 498) {
          // this url requires token credentials
          errorInfo.setCredentialType(CredentialType.TOKEN);
        }
      } else {
        errorInfo.setCredentialType(CredentialType.NONE);
      }
    } catch (IOException ex) {
      // Network or URL failures are printed, and the task returns null with the type unchanged.
      ex.printStackTrace();

    } finally {
      if (parser != null) {
        try {
          parser.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
