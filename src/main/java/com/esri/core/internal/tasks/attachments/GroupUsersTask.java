/*
 * Lists the members of one portal group from "<portal>/community/groups/<id>/users".
 * fetchGroupMembers collects the text of each entry in the "users" and "admins" arrays into two
 * lists and skips every other key. It returns them as a GroupMembers.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Get Group users 
 */
public class GroupUsersTask extends CredentialedTask<GroupMembers> {

  private static final long serialVersionUID = 1L;

  public GroupUsersTask(PortalParams requestParams, String portalUrl, String groupId, UserCredentials credentials){
    this(requestParams, portalUrl, groupId, credentials, null);
  }
  
  public GroupUsersTask(PortalParams requestParams, String portalUrl, String groupId, UserCredentials credentials,TaskCallback<GroupMembers> callback){
    // Example: portal URL P and group id "g1" give "P/community/groups/g1/users".
    super(requestParams, portalUrl + "/community/groups/" + groupId + "/users", credentials, callback);
  }

 

  public GroupMembers fetchGroupMembers() throws Exception {
    // Both lists start empty, so a GroupMembers is returned even when the response is not an
    // object or omits either array.
    List<String> admins = new ArrayList<String>();
    List<String> users = new ArrayList<String>();
    
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(this.servicePath, this.getRequestParams().toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        String key = resultNode.getCurrentName();
        resultNode.nextToken();
        
        if (key.equals("users")) {
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            // Each array element is taken as its text value, one member name per element.
            users.add(resultNode.getText());
          }
        } else if (key.equals("admins")) {
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            admins.add(resultNode.getText());
          }
        } else {
          resultNode.skipChildren();
        }
      }
    }
    return new GroupMembers(admins, users);
  }

  @Override
  public GroupMembers execute() throws Exception {
    return fetchGroupMembers();
  }
}
