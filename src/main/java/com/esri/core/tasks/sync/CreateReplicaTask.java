package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.SyncResponse.SyncStatus;

/**
 * Class that encapsulates logic to do on map service CreateReplica request.
 * Callbacks pattern is used to monitor status of performed request.
 * 
 */
@SuppressWarnings("serial")
class CreateReplicaTask extends CredentialedTask {

  private static final long VERSION = 1L;

  private RetryingExecutor<SyncResponse, SyncStatus> poller = new RetryingExecutor<SyncResponse, SyncStatus>();

  /**
   * Optional, and null with the three-argument constructor. It is notified once the job is
   * submitted and before polling starts, so callers get the task id early.
   */
  private TaskCallback<SyncResponse> listener;

  /**
   * Executes the CreateReplica request on the server and polls its status.
   * 
   * @return Response object containing request status.
   * 
   * @throws Exception
   *           If encountered any errors while performing the operation.
   */
  @Override
  public Object execute() throws Exception {
    SyncResponse result = createReplica();
    return result;
  }

  /**
   * Constructor.
   * 
   * @param request
   *          Description of the request that should be performed.
   * @param url
   *          URL of the service.
   * @param credentials
   *          Credentials used for the requests.
   * @param listener
   *          Listener notified once the request has been submitted.
   * @param callback
   *          Callback that operates with certain {@link SyncResponse}
   *          object.
   */
  public CreateReplicaTask(GenerateReplicaParams request, String url, UserCredentials credentials, TaskCallback<SyncResponse> listener,
      TaskCallback<SyncResponse> callback) {
    // The callback goes to the base task. The listener is kept here only for the submission
    // notice.
    super(request, url, credentials, callback);
    this.listener = listener;
  }
  
  /**
   * Constructor.
   * 
   * @param request
   *          Description of the request that should be performed.
   * @param url
   *          URL of the service.
   * @param credentials
   *          Credentials used for the requests.
   */
  public CreateReplicaTask(GenerateReplicaParams request, String url, UserCredentials credentials) {
    super(request, url, credentials);
  }

  /**
   * Sets the callbacks used by the status poller.
   * 
   * @param resultListener
   *          Object that will process tasks status information.
   * @param updateCallback
   *          Callback for the status poller.
   */
  public void addCallback(SyncResultListener resultListener, Callback<?> updateCallback) {
    poller.setCallbacks(resultListener, updateCallback);
  }

  /**
   * Creates the url, invokes the service and gets the result.
   * 
   * @return Result of the operation as a
   *         {@link com.esri.core.tasks.sync.SyncResponse} object.
   * 
   * @throws Exception
   *           If encountered any errors while performing the operation.
   */
  public SyncResponse createReplica() throws Exception {
    UserCredentials credentials = getCredentials();
    // Submits the replica request to the service and returns the job id that polling starts from.
    com.esri.core.internal.tasks.service.CreateReplicaTask task = new com.esri.core.internal.tasks.service.CreateReplicaTask((GenerateReplicaParams)getRequestParams(), getServicePath(), credentials);
    String taskId = task.createReplica();

    if (listener != null) {
      // Sent with code 1 and a response built from the service path and task id, before any job
      // status is known. It fires even if polling later fails.
      listener.onComplete((short) 1, new SyncResponse(getServicePath(), taskId));
    }

    // Polling runs on this thread after the listener call. Afterwards the job id is stored as the
    // response's update URL, which ReplicaResultTask uses to poll again.
    SyncResponse result = poller.executeWithRetry(1000L, taskId, credentials, SyncStatus.PENDING, new GdbJobAdapter());

    // Keep the task id on the response once the operation has finished.
    result.setUpdateUrl(taskId);
    return result;
  }
}
