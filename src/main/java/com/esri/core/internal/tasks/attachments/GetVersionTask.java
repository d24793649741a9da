/*
 * Reads the "currentVersion" value from the JSON returned at the given service path, which is used
 * exactly as passed. The value comes back as text, or null when the response is not an object or
 * lacks that key.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Returns the current Portal Version
 */
public class GetVersionTask extends CredentialedTask<String> {

  private static final long serialVersionUID = 1L;

  public GetVersionTask(PortalParams requestParams, String servicePath, UserCredentials credentials) {
    super(requestParams, servicePath, credentials);
  }

  public GetVersionTask(PortalParams requestParams, String servicePath, UserCredentials credentials, TaskCallback<String> callback) {
    super(requestParams, servicePath, credentials, callback);
  }

  public String fetchCurrentVersion() throws Exception{
    String currentVersion = null;
    // The path is requested unchanged, with the request parameters and credentials added by
    // buildRequest.
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(this.servicePath, this.getRequestParams().toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        // The current token is the field name, and nextToken then moves onto its value.
        String key = resultNode.getCurrentName();
        resultNode.nextToken();
        if (key.equals("currentVersion")) {
          // getText returns the value as text, and the break stops parsing at the first
          // "currentVersion" without reading the rest of the object.
          currentVersion = resultNode.getText();
          break;
        }
      }
    }
    return currentVersion;
  }
  

  @Override
  public String execute() throws Exception {
    return fetchCurrentVersion();
  }
}
