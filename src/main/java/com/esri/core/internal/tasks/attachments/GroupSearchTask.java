/*
 * Searches a portal's groups through "<portal>/community/groups" and returns one page of results.
 * The paging query held in PortalParams is sent as request parameters. fetchGroups collects the
 * "results" array as PortalGroup objects and reads "total" and "nextStart", skipping the echoed
 * query, start and num. From these values it builds a result set that pairs the current paging
 * with the paging for the next page.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.portal.PortalGroup;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.PortalQueryResultSet;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the catalog for a {@link PortalGroup}.
 */
public class GroupSearchTask extends CredentialedTask<PortalQueryResultSet<PortalGroup>> {

  private static final long serialVersionUID = 1L;
  
  public GroupSearchTask(PortalParams requestParams, String portalUrl, UserCredentials credentials){
    this(requestParams, portalUrl, credentials, null);
  }
  
  public GroupSearchTask(PortalParams requestParams, String portalUrl, UserCredentials credentials, TaskCallback<PortalQueryResultSet<PortalGroup>> callback) {
    super(requestParams, buildGroupsUrl(portalUrl), credentials, callback);
  }

  private final static String buildGroupsUrl(String portalUrl){
    // Example: portal URL P gives "P/community/groups".
    return portalUrl + "/community/groups";
  }
  
  public PortalQueryResultSet<PortalGroup> fetchGroups() throws Exception{
    PortalQueryResultSet<PortalGroup> resultSet = null;
    // The cast is needed to reach getPaging after parsing.
    PortalParams params = (PortalParams)this.getRequestParams();
    final JsonParser resultNode = RestRequest.requestJsonWithAuth(servicePath, requestParams.toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {

      List<PortalGroup> groups = new ArrayList<PortalGroup>();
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
            final PortalGroup group = PortalGroup.parse(resultNode, PortalParams.class.cast(this.getRequestParams()).portal);
            groups.add(group);
          }
        }
        else {
          resultNode.skipChildren();
        }
      }
      // getPaging must be non-null here. withStart derives the next page's paging from the current
      // one, so a nextStart of 11 makes the next query begin at 11.
      PortalQueryParams currentQueryParams = params.getPaging();
      PortalQueryParams nextQueryParams = currentQueryParams.withStart(nextStart);
      resultSet = new PortalQueryResultSet<PortalGroup>(currentQueryParams, nextQueryParams, total, groups);
    }

    // null is returned when the response is not a JSON object.
    return resultSet;
  }

  @Override
  public PortalQueryResultSet<PortalGroup> execute() throws Exception {
    return fetchGroups();
  }
}
