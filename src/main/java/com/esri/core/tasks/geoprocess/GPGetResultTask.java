package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/**
 * This class represents a work item for polling for a job result. A
 * valid {@link GPJobResultParams GPJobResultParams} object containing a poll job
 * id and other parameters is expected to be passed into the constructor.
 */
public class GPGetResultTask extends CredentialedTask {
  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchResult();
  }

  /**
   * Constructor will initialize a task object but will not send any requests.
   *
   * @param param {@link GPJobResultParams GPJobResultParams} containing a poll job id
   *          and other parameters
   * @param uri The gp task url
   * @param credentials Credentials for the gp task request
   */
  public GPGetResultTask(GPJobResultParams param, String uri, UserCredentials credentials) {
    this(param, uri, credentials, null);
  }

  /**
   * Constructor will initialize a task object but will not send any requests.
   *
   * @param param {@link GPJobResultParams GPJobResultParams} containing a poll job id
   *          and other parameters
   * @param uri The gp task url
   * @param credentials Credentials for the gp task request
   * @param callback callback of the task.
   */
  public GPGetResultTask(GPJobResultParams param, String uri, UserCredentials credentials, TaskCallback<GPParameter> callback) {
    super(param, uri, credentials, callback);
    if (param == null)
      throw new ServerException("The geoprocess get result task requires input parameters");
    if (!param.validate())
      setRequestParams((RequestParams) null);
    return;
  }

  /**
   * Sends a new polling request to obtain a job result.
   *
   * @return A GPParameter value returned from the get result request. It can be
   *         cast to the specific child class of GPParameter.
   *
   */
  public GPParameter fetchResult() throws Exception {
    GPJobResultParams params = (GPJobResultParams) getRequestParams();

    String requestUri = servicePath + "/jobs/" + params.getJobResource().getJobId() + "/results/" + params.getParameterName();

    return GPParameter.parseParameter(RestRequest.requestJsonWithAuth(requestUri, params.toParams(), buildRequest()));
  }
}
