/*
 * Fetches the description of the portal itself and parses it into a PortalInfo bound to the portal
 * in the request parameters. The endpoint depends on whether that portal uses legacy sharing.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalInfo;

/**
 * Returns information about the provided portal itself.
 */
public class PortalSelfTask extends CredentialedTask<PortalInfo> {
  private static final long serialVersionUID = 1L;

  public PortalSelfTask(PortalParams params, String restUrl, UserCredentials credentials) {
    this(params, restUrl, credentials, null);
  }
  
  public PortalSelfTask(PortalParams params, String restUrl, UserCredentials credentials, TaskCallback<PortalInfo> callback) {
    // The legacy flag is read from the portal when the task is constructed, so the URL is fixed
    // from that moment.
    super(params, buildSelfUrl(restUrl, params.portal.isLegacySharing()), credentials, callback);
  }

  private static final String buildSelfUrl(String restUrl, boolean isLegacy){
    // Example: REST URL R gives "R/accounts/self" for legacy sharing and "R/portals/self"
    // otherwise.
    return restUrl + (isLegacy ? "/accounts/self" : "/portals/self");
  }

  public PortalInfo fetchPortalSelf() throws Exception{
    return PortalInfo.parse(RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest()), PortalParams.class.cast(this.getRequestParams()).portal);
  }

  @Override
  public PortalInfo execute() throws Exception {
    return fetchPortalSelf();
  }
}
