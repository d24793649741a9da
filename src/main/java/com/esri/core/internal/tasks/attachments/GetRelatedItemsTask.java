/*
 * Lists the portal items related to one item. The URL "<portal>/content/items/<id>/relatedItems"
 * is fixed at construction. The request parameters, such as relationship type and direction,
 * travel with the call. fetchRelatedItems reads the "relatedItems" array into PortalItem objects
 * tied to the request's portal and ignores the other keys.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalItem;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Get a list of {@link PortalItem} related to the provided {@link PortalItem}.
 */
public class GetRelatedItemsTask extends CredentialedTask<List<PortalItem>>{

  private static final long serialVersionUID = 1L;

  public GetRelatedItemsTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials){
    this(requestParams, portalUrl, itemId, credentials, null);
  }
  
  public GetRelatedItemsTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials, TaskCallback<List<PortalItem>> callback){
    // Example: portal URL P and item id "abc" give "P/content/items/abc/relatedItems".
    super(requestParams, portalUrl + "/content/items/" + itemId + "/relatedItems", credentials, callback);
  }
  
  public List<PortalItem> fetchRelatedItems() throws Exception {
    // The list is created before the request, so the method returns an empty list rather than null
    // when the response is not an object or has no "relatedItems" key.
    List<PortalItem> relatedItems = new ArrayList<PortalItem>();
    // The portal is read once and shared by every parsed item.
    Portal portal = PortalParams.class.cast(this.getRequestParams()).portal;
    
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        String key = resultNode.getCurrentName();
        resultNode.nextToken();
        // The reported "total" is skipped; callers see the count only as the list size.
        if (key.equals("total")){
          resultNode.skipChildren();
        }
        else if (key.equals("relatedItems")) {
          // Each array element is parsed in turn until END_ARRAY; fromJson must leave the parser
          // at the element's last token.
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            PortalItem item = PortalItem.fromJson(resultNode, portal);
            relatedItems.add(item);
          }
        }
        else {
          resultNode.skipChildren();
        }
      }
    }
    return relatedItems;
  }

  @Override
  public List<PortalItem> execute() throws Exception {
    return fetchRelatedItems();
  }
}
