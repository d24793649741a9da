/*
 * Fetches server information from the given URL with no request parameters, only the task's
 * credentials, and parses the result into a ServerInfo.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.service.ServerInfo;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.security.UserCredentials;

/**
 * Get the {@link ServerInfo} of the given URL, without request parameters.
 */
public class ServerInfoTask extends CredentialedTask<ServerInfo> {

  private static final long serialVersionUID = 1L;

  public ServerInfoTask(String portalUrl, UserCredentials credentials) {
    super(null, portalUrl, credentials);
  }
  
  public ServerInfo fetchServiceInfo() throws Exception{
    // null is passed for the parameters, and only buildRequest supplies the credentials.
    return ServerInfo.parse(RestRequest.requestJsonWithAuth(servicePath, null, this.buildRequest()));
  }

  @Override
  public ServerInfo execute() throws Exception {
    return fetchServiceInfo();
  }
}
