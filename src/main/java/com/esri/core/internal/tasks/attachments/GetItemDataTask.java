/*
 * Downloads the raw data attached to a portal item from "<portal>/content/items/<id>/data" and
 * returns it as an unparsed InputStream. Nothing in this class reads or closes the stream; that is
 * left to the receiver.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

import java.io.InputStream;

/**
 * Gets a data associated with a {@link com.esri.core.portal.PortalItem} by id from the provided portal.
 */
public class GetItemDataTask  extends CredentialedTask<InputStream> {
  
  private static final long serialVersionUID = 1L;
  
  public GetItemDataTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials){
    this(requestParams, portalUrl, itemId, credentials, null);
  }

  public GetItemDataTask(PortalParams requestParams, String portalUrl, String itemId, UserCredentials credentials, TaskCallback<InputStream> callback){
    super(requestParams, buildDataUrl(portalUrl, itemId), credentials, callback);
  }

  private static final String buildDataUrl(String portalUrl, String itemId) {
    // Example: portal URL P and item id "abc" give "P/content/items/abc/data".
    return portalUrl + "/content/items/" + itemId + "/data";
  }
  
  public InputStream fetchItemData() throws Exception {
    // The request parameters and the credentialed request from buildRequest go along with the
    // download.
    return HttpRequestHelper.requestStream(this.servicePath, this.requestParams.toParams(), this.buildRequest());
  }
  
  @Override
  public InputStream execute() throws Exception {
    return fetchItemData();
  }
}
