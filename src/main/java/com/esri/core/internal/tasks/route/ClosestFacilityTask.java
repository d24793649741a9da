package com.esri.core.internal.tasks.route;

import com.esri.core.security.UserCredentials;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.tasks.na.AttributeSchema;
import com.esri.core.tasks.na.ClosestFacilityResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * Runs a routing solve against a network analysis service, using RouteParameters for the request
 * body; execute() runs the same blocking solve().
 */
public class ClosestFacilityTask extends CredentialedTask {
  private static final long serialVersion = 1L;

  @Override
  public Object execute() throws Exception {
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
  public ClosestFacilityTask(ClosestFacilityParameters params, String servicePath, UserCredentials creds) {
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
  public ClosestFacilityTask(ClosestFacilityParameters params, String servicePath, UserCredentials creds,
      TaskCallback<ClosestFacilityResult> callback) {
    super(params, servicePath, creds, callback);
  }

  /**
   * Fetches the parameters used to initialize the task. Blocks current thread.
   * 
   * @return The Task's parameters
   * @throws Exception
   */
  public ClosestFacilityParameters fetchTaskParameters() throws Exception {
    Map<String, String> params = new HashMap<String, String>();
    params.put("f", "json");
    JsonParser parser = null;
    try {
      parser = RestRequest.requestJsonWithAuth(servicePath, params, buildRequest());
      return ClosestFacilityParameters.fromJson(parser);
    }
    finally {
      if (parser != null)
        parser.close();
    }
  }

  /**
   * Solves the closest facility analysis. Blocks current thread.
   * 
   * @return The closest facility result
   * @throws Exception
   */
  public ClosestFacilityResult solve() throws Exception {
    JsonParser parser = null;
    try {
      parser = RestRequest.requestJsonFlagged(servicePath + "/solveClosestFacility", requestParams.toParams(), buildRequest(), true);
      return ClosestFacilityResult.fromJson(parser);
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
