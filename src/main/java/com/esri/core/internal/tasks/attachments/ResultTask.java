/*
 * Fetches a layer's JSON description with credentials and parses it into a LayerInfo keyed by the
 * service path. Parameters are optional. Only the LayerParams constructor supplies them; the
 * others pass null, and the request then goes without a parameter map.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;

public class ResultTask extends CredentialedTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchResult();
  }

  public ResultTask(String inputURL, UserCredentials credentials, TaskCallback<LayerInfo> callback) {
    super(null, inputURL, credentials, callback);
  }

  public ResultTask(String inputURL, UserCredentials credentials) {
    super(null, inputURL, credentials);
  }
  
  public ResultTask(LayerParams layerParams, String inputURL, UserCredentials credentials)
  {
	  super(layerParams, inputURL, credentials);
  }

  public LayerInfo fetchResult() throws Exception {
    // requestParams is null for the two constructors without LayerParams, so toParams is called
    // only when parameters exist.
    JsonParser jpar = RestRequest.requestJsonWithAuth(servicePath, requestParams != null ? requestParams.toParams() : null, buildRequest());
    LayerInfo layerInfo =  LayerInfo.fromJson(jpar);
    // The parser is closed right after parsing, before the key is set.
    jpar.close();
    // The key is the request path, so two results fetched from the same URL get the same key.
    layerInfo.setLayerKey(servicePath);
    return layerInfo;
  }
}
