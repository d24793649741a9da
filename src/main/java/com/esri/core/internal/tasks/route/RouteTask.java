package com.esri.core.internal.tasks.route;

import com.esri.core.security.UserCredentials;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.tasks.na.AttributeSchema;
import com.esri.core.tasks.na.RouteResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class RouteTask extends CredentialedTask {
  private static final long serialVersion = 1L;

  @Override
  public Object execute() throws Exception {
    // The asynchronous path uses this, so callbacks get the same RouteResult that solve() returns.
    return solve();
  }

  /**
   * Creates the task.
   * 
   * @param params
   *          The task parameters
   * @param servicePath
   *          The task service URL
   * @param creds
   *          The credential
   */
  public RouteTask(RouteParameters params, String servicePath, UserCredentials creds) {
    super(params, servicePath, creds);
  }

  /**
   * Creates the task for executing asynchronously.
   * 
   * @param params
   *          The task parameters
   * @param servicePath
   *          The task service URL
   * @param creds
   *          The credential
   * @param callback
   *          The callback
   */
  public RouteTask(RouteParameters params, String servicePath, UserCredentials creds, TaskCallback<RouteResult> callback) {
    super(params, servicePath, creds, callback);
  }

  /**
   * Fetches the parameters used to initialize the task. Blocks current thread.
   * 
   * @return The Task's parameters
   * @throws Exception
   */
  public RouteParameters fetchTaskParameters() throws Exception {
    Map<String, String> params = new HashMap<String, String>();
    // The service's own description is requested as JSON; fetchServiceInfo() sends the same
    // request and reads the reply as an AttributeSchema instead.
    params.put("f", "json");
    JsonParser parser = null;
    try {
      parser = RestRequest.requestJsonWithAuth(servicePath, params, buildRequest());
      return RouteParameters.fromJson(parser);
    }
    finally {
      // Null only when the request threw before a parser was returned; otherwise the parser is
      // closed even if parsing throws.
      if (parser != null)
        parser.close();
    }
  }

  /**
   * Solves the route. Blocks current thread.
   * 
   * @return The solved route
   * @throws Exception
   */
  public RouteResult solve() throws Exception {
    JsonParser parser = null;
    try {
      // The solve operation sits under the service path; every parameter comes from
      // requestParams.toParams(), and the reply is read by RouteResult.parse.
      parser = RestRequest.requestJsonFlagged(servicePath + "/solve", requestParams.toParams(), buildRequest(), true);
      return RouteResult.parse(parser);
    }
    finally {
      if (parser != null)
        parser.close();
    }
  }

  /**
   * Fetches the network service info for this task. Blocks current thread.
   * 
   * @return The network service info
   * @throws Exception
   */
  public AttributeSchema fetchServiceInfo() throws Exception {
    Map<String, String> params = new HashMap<String, String>();
    params.put("f", "json");
    JsonParser parser = null;
    try {
      parser = RestRequest.requestJsonWithAuth(servicePath, params, buildRequest());
      return AttributeSchema.fromJson(parser);
    }
    finally {
      if (parser != null)
        parser.close();
    }
  }

}
