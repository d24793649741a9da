/*
 * Runs the same query request as FeatureQueryTask, building the URL the same way and posting
 * toParams. It reads the whole reply with FeatureSet.fromJson into a FeatureSet, with no separate
 * path for statistics. execute hands off to execute3, and the parser is closed once reading ends
 * or fails.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.FeatureSet;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;

public class ResultQueryTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return execute3();
  }

  public ResultQueryTask(QueryParameters params, String baseUrl, UserCredentials userCredentials, TaskCallback<FeatureSet> callback) {
    super(params, baseUrl, userCredentials, callback);
  }

  public ResultQueryTask(QueryParameters params, String baseUrl, UserCredentials userCredentials) {
    super(params, baseUrl, userCredentials);
  }

  public FeatureSet execute3() throws Exception {

    JsonParser r = null;
    try {

      QueryParameters qp = (QueryParameters) requestParams;
      String requestUrl = servicePath + (qp.hasLayer() ? "/dynamicLayer" : "") + "/query";    
      r = RestRequest.requestJsonPlain(requestUrl, requestParams.toParams(), buildRequest());

      // maxFeatures, -1 when there is no limit, is passed to the reader along with the reply.
      return FeatureSet.fromJson(r, ((QueryParameters) requestParams).getMaxFeatures());
    } finally {
      // Closed even when parsing throws.
      if (r != null) {
        r.close();
      }
    }
  }
}
