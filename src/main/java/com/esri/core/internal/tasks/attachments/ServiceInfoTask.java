/*
 * Fetches a feature service's JSON description at the service path with credentials and parses it
 * into a FeatureServerInfo. execute delegates to fetchServiceInfo.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.layerinfo.FeatureServerInfo;
import com.esri.core.security.UserCredentials;

public class ServiceInfoTask extends CredentialedTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchServiceInfo();
  }

  public ServiceInfoTask(String inputURL, UserCredentials credentials, TaskCallback<FeatureServerInfo> callback) {
    // Both constructors pass null request parameters, since the request sends none.
    super(null, inputURL, credentials, callback);
  }

  public ServiceInfoTask(String inputURL, UserCredentials credentials) {
    super(null, inputURL, credentials);
  }

  public FeatureServerInfo fetchServiceInfo() throws Exception {
    // The service path is handed to the parser along with the JSON response.
    return FeatureServerInfo.fromJson(RestRequest.requestJsonWithAuth(servicePath, null, buildRequest()), servicePath);
  }

}
