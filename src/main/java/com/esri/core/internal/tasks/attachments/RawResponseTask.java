/*
 * Requests JSON from a service URL and returns it as a string built from the parsed tree. Layer
 * parameters are optional, and with none the URL is sent without parameters.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;

/**
 * Get the raw response from a service endpoint.
 */
public class RawResponseTask extends CredentialedTask<String> {
  private static final long serialVersionUID = 1L;
  
  public RawResponseTask(LayerParams tileKey, String url, UserCredentials credentials, TaskCallback<String> callback) {
    super(tileKey, url, credentials, callback);
  }

  public RawResponseTask(String url, UserCredentials credentials) {
    // No parameters are stored here, so fetchString sends null in their place.
    super(null, url, credentials);
  }

  public RawResponseTask(LayerParams params, String url, UserCredentials credentials) {
    super(params, url, credentials);
  }

 public String fetchString() throws Exception {
  final JsonParser jsonParser = RestRequest.requestJsonWithAuth(servicePath,
      requestParams != null ? requestParams.toParams() : null, buildRequest());
  final Object rootNode = EsriJsonUtils.readTree(jsonParser);
  // The tree's toString supplies the returned text, and the parser is closed afterward.
  String response = rootNode.toString(); 
  jsonParser.close();
  return response;
 }

@Override
public String execute() throws Exception {    
    return fetchString();
}

}
