package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.map.DownloadableFile;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.SyncResponse.SyncStatus;

/**
 * Replica result task class. Polls the server for the operation status and
 * returns the result file of the {@link SyncResponse} object.
 */
@SuppressWarnings("serial")
class ReplicaResultTask extends CredentialedTask {

  private static final long VERSION = 1L;

  /**
   * Polls the job status. Its callbacks are set through addCallback.
   */
  private RetryingExecutor<SyncResponse, SyncStatus> poller = new RetryingExecutor<SyncResponse, SyncStatus>();
  /**
   * Starts as the response passed in. getReplicaResult replaces it with the polled response, so
   * getStatus then reports the latest state.
   */
  private SyncResponse status = null;

  /**
   * Gets the replica result according to the response the task was
   * constructed from.
   * 
   * @return Local file with the replica result.
   * 
   * @throws Exception
   *           If encountered any errors while performing the operation.
   */
  @Override
  public Object execute() throws Exception {
    Object obj = getReplicaResult();
    return obj;
  }

  /**
   * Constructor.
   * 
   * @param response
   *          The response from the server for requested replica.
   * @param credientals
   *          Credentials used for the requests.
   */
  public ReplicaResultTask(SyncResponse response, UserCredentials credientals) {
    // No request parameters are needed. The response's update URL becomes the task URL that
    // polling queries.
    super(null, response.getUpdateUrl(), credientals);
    this.status = response;
  }
  
  /**
   * Constructor.
   * 
   * @param response
   *          The response from the server for requested replica.
   * @param credientals
   *          Credentials used for the requests.
   * @param listener
   *          Asynchronous listener to post-event on the callbacks.
   */
  public ReplicaResultTask(SyncResponse response, UserCredentials credientals, TaskCallback<DownloadableFile> listener) {
    super(null, response.getUpdateUrl(), credientals, listener);
    this.status = response;
  }

  /**
   * Sets the callbacks used by the status poller.
   * 
   * @param statusListener
   *          Listener for the status poller.
   * @param updateCallback
   *          Callback for the status poller.
   */
  public void addCallback(SyncResultListener statusListener, Callback<?> updateCallback) {
    poller.setCallbacks(statusListener, updateCallback);
  }

  /**
   * Gets the response object representing request status and local data
   * assigned.
   * 
   * @return Object representing request status and local data assigned.
   */
  public SyncResponse getStatus() {
    return status;
  }

  /**
   * Waits for the request to complete and gets the result file.
   * 
   * @return Local file with the replica result.
   * 
   * @throws Exception
   *           If encountered any errors while performing the operation.
   */
  public DownloadableFile getReplicaResult() throws Exception {

    UserCredentials credientials = getCredentials();
    DownloadableFile result = null;

    // Responses that have already finished skip polling. Only COMPLETED and COMPLETED_WITH_ERRORS
    // count as finished.
    if (!(SyncStatus.COMPLETED.equals(status.getStatus()) || SyncStatus.COMPLETED_WITH_ERRORS.equals(status.getStatus()))) {

      // The supplied status object is not completed, poll the server
      status = poller.executeWithRetry(1000L, getServicePath(), credientials, SyncStatus.PENDING, new GdbJobAdapter());
    }

    // A result file is produced only for COMPLETED. COMPLETED_WITH_ERRORS and every other status
    // return null.
    if (SyncStatus.COMPLETED.equals(status.getStatus())) {
      // The download uses the same credentials as the polling requests.
      result = new DownloadableFile(status.getResultUrl());
      result.setSession(getCredentials());
    }

    return result;
  }
}
