/*
 * Fetches a GpTaskInfo describing one geoprocessing task; execute() delegates to fetchTaskInfo(),
 * which requests the JSON at the inherited servicePath with the inherited credentials.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/** @exclude */
class GetGpTaskInfoTask extends CredentialedTask {
  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchTaskInfo();
  }

  public GetGpTaskInfoTask(GPNullResult params, String url, UserCredentials userCredentials) {
    this(params, url, userCredentials, null);
  }

  public GetGpTaskInfoTask(GPNullResult params, String url, UserCredentials userCredentials,
                           TaskCallback<GpTaskInfo> callback) {
    super(params, url, userCredentials, callback);
    if (params == null) {
      throw new ServerException("The get GP task info task requires input parameters");
    }
    // Only parameters that pass validate() are installed here; otherwise the request parameters
    // stay as the superclass constructor left them.
    if (params.validate()) {
      setRequestParams(params);
    }
  }

  public GpTaskInfo fetchTaskInfo() throws Exception {
    return GpTaskInfo.fromJson(servicePath, credentials);
  }

}
