/*
 * Runs a layer query and returns the response body as an InputStream, with f=json and
 * jsonStream=true forced into the parameters. When the query parameters carry a layer, the request
 * goes to /dynamicLayer/query under the service path instead of /query.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.security.UserCredentials;

import java.io.InputStream;
import java.util.Map;

public class QueryStreamTask extends CredentialedTask  {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return queryStream();
  }

  public QueryStreamTask(QueryParameters qp, String inputURL, UserCredentials credentials) {
    super(qp, inputURL, credentials);
  }

  public InputStream queryStream() throws Exception {
    try {
      // default jsonStream param to 'true'
      QueryParameters qp = (QueryParameters) requestParams;
      Map<String,String> params = requestParams.toParams();
      params.put("f", "json");
      params.put("jsonStream", "true");
      // For example, <service>/query becomes <service>/dynamicLayer/query when hasLayer is true.
      return HttpRequestHelper.requestStream(servicePath + (qp.hasLayer()?"/dynamicLayer":"") + "/query", params, buildRequest());
    }
    finally {
    }
  }
  
}
