/*
 * Fetches one portal item's description from "<portal>/content/items/<id>" and turns the JSON into
 * a PortalItem bound to the portal held in the request parameters.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalItem;

/**
 * Gets a {@link PortalItem} by id from the provided portal.
 */
public class GetItemTask extends CredentialedTask<PortalItem> {

  private static final long serialVersionUID = 1L;

  public GetItemTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials) {
    this(requestParams, portalUrl, itemId, credentials, null);
  }

  public GetItemTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials,
      TaskCallback<PortalItem> callback) {
    super(requestParams, buildItemUrl(portalUrl, itemId), credentials, callback);
  }

  private final static String buildItemUrl(String portalUrl, String itemId) {
    return portalUrl + "/content/items/" + itemId;
  }
  
  public PortalItem fetchItem() throws Exception {
    // The cast requires PortalParams. Its package-private portal field is passed to fromJson so
    // that the parsed item refers back to the portal that built the request.
    return PortalItem.fromJson(RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest()), PortalParams.class.cast(this.getRequestParams()).portal);
  }

  @Override
  public PortalItem execute() throws Exception {
    return fetchItem();
  }
}
