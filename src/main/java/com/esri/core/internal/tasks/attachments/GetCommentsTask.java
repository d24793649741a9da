/*
 * Fetches the comments posted on one portal item. The constructor fixes the URL as
 * "<portal>/content/items/<id>/comments". fetchComments sends the request parameters with the
 * task's credentials, then copies each element of the "comments" array into a list, skipping every
 * other top-level key. A response that is not an object yields null, while an object without
 * comments yields an empty list.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalItemComment;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Get {@link PortalItemComment} for provided {@link com.esri.core.portal.PortalItem} id.
 */
public class GetCommentsTask extends CredentialedTask<List<PortalItemComment>> {

  private static final long serialVersionUID = 1L;

  public GetCommentsTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials){
    this(requestParams, portalUrl, itemId, credentials, null);
  }
  
  public GetCommentsTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials, TaskCallback<List<PortalItemComment>> callback){
    // Example: portal URL P and item id "abc" give "P/content/items/abc/comments".
    super(requestParams, portalUrl + "/content/items" + "/" + itemId + "/comments", credentials, callback);
  }
  
  public List<PortalItemComment> fetchComments() throws Exception {
    List<PortalItemComment> result = null;
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      result = new ArrayList<PortalItemComment>();
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        final String key = resultNode.getCurrentName();
        resultNode.nextToken();
        if (key.equals("comments")) {
          // Each element's start token is handed to PortalItemComment.fromJson, which has to
          // consume the whole element so that the next nextToken reaches either the following
          // element or END_ARRAY.
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            PortalItemComment comment = PortalItemComment.fromJson(resultNode);
            result.add(comment);
          }
        }
        else{
          resultNode.skipChildren();
        }
      }
    }
    return result;
  }

  @Override
  public List<PortalItemComment> execute() throws Exception {
    return fetchComments();
  }
}
