package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/**
 * This class represents a work item for polling for a job execution. A
 * valid {@link GPJobIdParams GPJobIdParams} object containing a poll job id is
 * expected to be passed into the constructor.
 */
class GPJobStatusTask extends CredentialedTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return fetchJobResource();
  }

  /**
   * Constructor will initialize a task object but will not send any requests.
   *
   * @param param {@link GPJobIdParams GPJobIdParams} containing a poll job id
   * @param uri The gp task url
   * @param credentials Credentials for the gp request
   */
  public GPJobStatusTask(GPJobIdParams param, String uri,
      UserCredentials credentials) {

    this(param, uri, credentials, null);
  }

  /**
   * Constructor will initialize a task object but will not send any requests.
   *
   * @param param {@link GPJobIdParams GPJobIdParams} containing a poll job id
   * @param uri The gp task url
   * @param credentials Credentials for the gp request
   * @param taskCallback callback of the task.
   */
  public GPJobStatusTask(GPJobIdParams param, String uri,
      UserCredentials credentials, TaskCallback<GPJobResource> taskCallback) {
    super(param, uri, credentials, taskCallback);
    if (param == null)
      throw new ServerException("The geoprocess task requires input parameters");

    if (param.validate())
      setRequestParams(param);

    return;
  }

  /**
   * Sends a new polling request to obtain a job status.
   *
   * @return {@link GPJobResource GPJobResource} returned from the request.
   */
  public GPJobResource fetchJobResource() throws Exception {
    GPJobIdParams params = (GPJobIdParams) getRequestParams();
    String requestUri = servicePath + "/jobs/" + params.getJobId();

    GPJobResource result = GPJobResource.parseJobResource(
        RestRequest.requestJsonWithAuth(requestUri, null, buildRequest()));

    return (result);
  }

}
