/*
 * Searches a portal's items through "<portal>/search" and returns one page of results. The paging
 * query in PortalParams is sent as request parameters. fetchSearchResults collects the "results"
 * array as PortalItem objects bound to the request's portal and reads "total" and "nextStart". It
 * skips the echoed query, start and num. From these values it builds a result set that pairs the
 * current paging with the paging for the next page.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.PortalQueryResultSet;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the catalog for a {@link PortalItem}.
 */
public class ItemSearchTask extends CredentialedTask<PortalQueryResultSet<PortalItem>> {

  private static final long serialVersionUID = 1L;
  
  public ItemSearchTask(PortalParams requestParams, String portalUrl, UserCredentials credentials) {
    this(requestParams, portalUrl, credentials, null);
  }
  
  public ItemSearchTask(PortalParams requestParams, String portalUrl, UserCredentials credentials, TaskCallback<PortalQueryResultSet<PortalItem>> callback) {
    super(requestParams, buildSearchUrl(portalUrl), credentials, callback);
  }

  private final static String buildSearchUrl(String portalUrl){
    // Example: portal URL P gives "P/search".
    return portalUrl + "/search";
  }
  
  public PortalQueryResultSet<PortalItem> fetchSearchResults() throws Exception {

    PortalQueryResultSet<PortalItem> resultSet = null;
    // The cast is needed to reach getPaging once parsing is done.
    final PortalParams params = (PortalParams)this.getRequestParams();
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(servicePath, this.requestParams.toParams(), this.buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {

      List<PortalItem> items = new ArrayList<PortalItem>();
      // Both counters stay 0 when the response omits "total" or "nextStart".
      int total = 0, nextStart = 0;
      
      while (resultNode.nextToken() != JsonToken.END_OBJECT) {
        final String key = resultNode.getCurrentName();
        resultNode.nextToken();

        if (key.equals("query")) {
          resultNode.skipChildren();
        }
        else if (key.equals("total")) {
          // The value is read as an int, so the token must be numeric.
          total = resultNode.getIntValue();
        }
        else if (key.equals("start")) {
          resultNode.skipChildren();
        }
        else if (key.equals("num")) {
          resultNode.skipChildren();
        }
        else if (key.equals("nextStart")) {
          // The next page's starting index, as reported by the server.
          nextStart = resultNode.getIntValue();
        }
        else if (key.equals("results")) {
          while (resultNode.nextToken() != JsonToken.END_ARRAY) {
            final PortalItem item = PortalItem.fromJson(resultNode, PortalParams.class.cast(this.getRequestParams()).portal);
            items.add(item);
          }
        }
        else {
          resultNode.skipChildren();
        }
      }
      // getPaging must be non-null here. withStart derives the next page's paging from the current
      // one, so a nextStart of 21 makes the next query begin at 21.
      PortalQueryParams currentQueryParams = params.getPaging();
      PortalQueryParams nextQueryParams = currentQueryParams.withStart(nextStart);
      resultSet = new PortalQueryResultSet<PortalItem>(currentQueryParams, nextQueryParams, total, items);
    }

    // null is returned when the response is not a JSON object.
    return resultSet;
  }
  
  @Override
  public PortalQueryResultSet<PortalItem> execute() throws Exception {
    return fetchSearchResults();
  }
}
