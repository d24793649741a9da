/*
 * Fetches the items and folders owned by a portal user, either at the user's root or inside one
 * named folder. The URL is fixed at construction from the portal URL, user name and optional
 * folder. fetchUserContent walks the top-level JSON object and collects the "items" array as
 * PortalItem objects bound to the request's portal. It collects the "folders" array as
 * PortalFolder objects. It discards the remaining keys, and both lists are wrapped in a
 * PortalUserContent.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalFolder;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.PortalUserContent;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Get content information about a specified portal user. This includes
 * information about items and folders in the user's folder.
 */
public class GetUserContentTask extends CredentialedTask<PortalUserContent>{

  private static final long serialVersionUID = 1L;

  public GetUserContentTask(PortalParams requestParams, String portalUrl, String userName, String folder, UserCredentials credentials){
    this(requestParams, portalUrl, userName, folder, credentials, null);
  }
  
  public GetUserContentTask(PortalParams requestParams, String portalUrl, String userName, String folder, UserCredentials credentials, TaskCallback<PortalUserContent> callback) {
    super(requestParams, buildUserContentUrl(portalUrl, userName, folder), credentials, callback);
  }

  private static final String buildUserContentUrl(String portalUrl, String userName, String folder){
    // Example: portal P and user "u" start the URL as "P/content/users/u".
    StringBuilder url = new StringBuilder().append(portalUrl).append("/content/users/").append(userName);
    // A null, empty or whitespace-only folder keeps the root URL. Any other folder is appended
    // untrimmed, so folder "f" gives "P/content/users/u/f", while "  " gives "P/content/users/u".
    if (folder != null && !"".equals(folder.trim())){
      url.append("/").append(folder);
    }
    return url.toString();
  }
  
  public PortalUserContent fetchUserContent() throws Exception {
    // Both lists start empty, so a PortalUserContent is returned even when the response is not an
    // object, with no items and no folders.
    List<PortalItem> fetchedItems = new ArrayList<PortalItem>();
    List<PortalFolder> fetchedFolders = new ArrayList<PortalFolder>();
        
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        String key = resultNode.getCurrentName();
        resultNode.nextToken();
        // The echoed user name and current folder are not kept.
        if (key.equals("username")) {
          resultNode.skipChildren();
        }
        else if (key.equals("currentFolder")) {
          resultNode.skipChildren();
        }
        else if (key.equals("items")) {
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            // The portal is looked up from the request parameters for every item, so the
            // parameters must be PortalParams.
            PortalItem item = PortalItem.fromJson(resultNode, PortalParams.class.cast(this.getRequestParams()).portal);
            fetchedItems.add(item);
          }
        }
        else if (key.equals("folders")) {
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            // Folders are parsed without a portal reference, unlike items.
            PortalFolder folder = PortalFolder.parse(resultNode);
            fetchedFolders.add(folder);
          }
        }
        else {
          resultNode.skipChildren();
        }
      }
    }
    return new PortalUserContent(fetchedItems, fetchedFolders);
  }

  @Override
  public PortalUserContent execute() throws Exception {
    return fetchUserContent();
  }
}
