/*
 * Runs a geoprocessing service synchronously: sendExecuteRequest posts the GpExecuteParams to the
 * service path plus "/execute" and parses a GPExecuteResult, while execute() through execute4
 * keeps the result messages in outputParams and returns the output parameters.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;

/**
 * A geoprocess execute task. Sends the synchronous execute request.
 */

class GpExecuteTask extends GPTask<GPParameter[]> {

  private static final long serialVersionUID = 1L;

  @Override
  public GPParameter[] execute() throws Exception {
    return execute4();
  }

  /**
   * This overload passes no callback and skips the null-parameter check done by the other
   * constructor.
   */
  public GpExecuteTask(GpExecuteParams params, String url, UserCredentials userCredentials) {
    super(params, url, userCredentials);
  }

  public GpExecuteTask(GpExecuteParams params, String url, UserCredentials userCredentials,
                       TaskCallback<GPParameter[]> callback) {
    super(params, url, userCredentials, callback);
    if (params == null) {
      throw new ServerException("The geoprocess execute task requires input parameters");
    }
  }

  public GPParameter[] execute4() throws Exception {
    GPExecuteResult jobResource = sendExecuteRequest();
    outputParams = jobResource.getMessages();
    return jobResource.getResults();
  }

  GPExecuteResult sendExecuteRequest() throws Exception {
    JsonParser json;
    // The cast holds for parameters set by these constructors, since both accept only
    // GpExecuteParams.
    GpExecuteParams localTaskParams = (GpExecuteParams) getRequestParams();
    json = RestRequest.requestJsonWithAuth(getServicePath() + "/execute", localTaskParams.toParams(), buildRequest());
    return GPExecuteResult.parse(json);
  }
}
