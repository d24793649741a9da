/*
 * Fetches the "items" array from the JSON at the given service path, which is used exactly as
 * passed. It parses each element into a PortalItem bound to the request's portal. Credentials are
 * optional, as the base task's request handles them.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalItem;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the collection of items for given Portal instance with or without 
 * login credentials.
 */
public class ItemListTask extends CredentialedTask<List<PortalItem>> {

  private static final long serialVersionUID = 1L;
  public ItemListTask(PortalParams requestParams, String servicePath, UserCredentials credentials) {
    super(requestParams, servicePath, credentials);
  }

  public ItemListTask(PortalParams requestParams, String servicePath, UserCredentials credentials, TaskCallback<List<PortalItem>> callback) {
    super(requestParams, servicePath, credentials, callback);
  }


  public List<PortalItem> fetchItems() throws Exception {
    List<PortalItem> items = new ArrayList<PortalItem>();
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(this.servicePath, this.getRequestParams().toParams(), buildRequest());
    // The outcome depends on the response shape: an object yields a list, empty if "items" is
    // absent, and anything else yields null.
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        String key = resultNode.getCurrentName();
        resultNode.nextToken();

        if (key.equals("items")) {
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            // Elements are parsed one by one until END_ARRAY; fromJson must consume each element
            // fully.
            final PortalItem item = PortalItem.fromJson(resultNode, PortalParams.class.cast(this.getRequestParams()).portal);
            items.add(item);
          }
        } else {
          resultNode.skipChildren();
        }
      }
      return items;
    }
    return null;
  }
  
  @Override
  public List<PortalItem> execute() throws Exception {
    return fetchItems();
  }
}
