/*
 * Fetches a geoprocessing service's metadata as a GPTaskInfo: execute() delegates to
 * fetchServiceInfo(), which reads the inherited servicePath with the inherited credentials.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/** @exclude */
class GetGpServiceInfoTask extends CredentialedTask {
  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchServiceInfo();
  }

  public GetGpServiceInfoTask(GPNullResult params, String url, UserCredentials userCredentials) {
    this(params, url, userCredentials, null);
  }

  public GetGpServiceInfoTask(GPNullResult params, String url, UserCredentials userCredentials,
                              TaskCallback<GPTaskInfo> callback) {
    super(params, url, userCredentials, callback);
    // Runs only after CredentialedTask's constructor has received the arguments; a null parameter
    // object throws ServerException, and one failing validate() leaves the task with null request
    // parameters.
    if (params == null) {
      throw new ServerException("The get GP service info task requires input parameters");
    }
    if (!params.validate()) {
      setRequestParams((RequestParams) null);
    }
  }

  public GPTaskInfo fetchServiceInfo() throws Exception {
    return GPTaskInfo.fromJsonWithHandler(servicePath, credentials);
  }

}
