/*
 * Queries a layer's queryRelatedRecords endpoint and returns the response as a raw InputStream
 * rather than parsed objects. The parameter map from the related-records parameters is forced to
 * f=json and jsonStream=true before the request is sent with credentials.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.query.RelatedRecordsParameters;
import com.esri.core.security.UserCredentials;

import java.io.InputStream;
import java.util.Map;

public class QueryRelatedRecordsTask extends CredentialedTask  {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return queryRelatedStream();
  }

  public QueryRelatedRecordsTask(RelatedRecordsParameters relatedRecordsParams, String inputURL, UserCredentials credentials) {
    super(relatedRecordsParams, inputURL, credentials);
  }

  public InputStream queryRelatedStream() throws Exception {
    // The map from toParams is changed in place, so it must accept puts. Any f or jsonStream value
    // the parameters set is overwritten.
    Map<String,String> params = requestParams.toParams();
    // default f to json
    params.put("f", "json");
    // request the data as a json stream
    params.put("jsonStream", "true");
    // Nothing in this class closes the returned stream.
    return HttpRequestHelper.requestStream(servicePath + "/queryRelatedRecords", params, buildRequest());
  }
  
}
