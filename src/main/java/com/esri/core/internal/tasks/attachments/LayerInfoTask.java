/*
 * Fetches the JSON at the given endpoint with credentials and parses it into an ImageServiceInfo,
 * passing the service path to the parser too. execute delegates to fetchLayerInfo. Because
 * CredentialedTask is used as a raw type, execute returns Object and callers must cast the result.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.service.ImageServiceInfo;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

/**
 * Internal task to fetch REST API endpoint layer information
 */
public class LayerInfoTask extends CredentialedTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchLayerInfo();
  }

  public LayerInfoTask(String inputURL, UserCredentials credentials, TaskCallback<ImageServiceInfo> callback) {
    super(null, inputURL, credentials, callback);
  }

  public LayerInfoTask(String inputURL, UserCredentials credentials) {
    super(null, inputURL, credentials);
  }

  public ImageServiceInfo fetchLayerInfo() throws Exception {
    // No parameters are sent, so this is an authenticated read of the endpoint itself.
    return ImageServiceInfo.parse(RestRequest.requestJsonWithAuth(servicePath, null, buildRequest()), servicePath);
  }

}
