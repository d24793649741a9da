/*
 * Fetches the profile of the user named in the task's credentials from
 * "<rest>/community/users/<username>" and parses it into a PortalUser bound to the request's
 * portal.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalUser;

/**
 * Get information about current user.
 */
public class GetUserTask extends CredentialedTask<PortalUser> {

  private static final long serialVersionUID = 1L;

  public GetUserTask(PortalParams requestParams, String restUrl, UserCredentials credentials){
    this(requestParams, restUrl, credentials, null);
  }
  
  public GetUserTask(PortalParams requestParams, String restUrl, UserCredentials credentials, TaskCallback<PortalUser> callback){
    super(requestParams, buildUserUrl(restUrl, credentials), credentials, callback);
  }

  private static final String buildUserUrl(String restUrl, UserCredentials credentials){
    // Example: REST URL R and user name "u" give "R/community/users/u"; the name is read from the
    // credentials when the task is constructed.
    return restUrl + "/community/users/" + credentials.getUsername();
  }
  
  public PortalUser fetchUser() throws Exception{
    // With no credentials or no user name, null is returned and no request is sent.
    if (credentials == null || credentials.getUsername() == null)
      return null;
    
    // The JSON response goes straight to PortalUser.fromJson together with the portal from the
    // PortalParams.
    return PortalUser.fromJson(RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest()), PortalParams.class.cast(this.getRequestParams()).portal);
  }
  
  @Override
  public PortalUser execute() throws Exception {
    return fetchUser();
  }
}
