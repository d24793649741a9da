/*
 * Credentialed task that submits a tile export job and then polls it until a final status.
 * ExportTilesTask does the submission, and the job id goes at once to the status callback. Polling
 * runs through a RetryingExecutor whose listeners addListener sets before execution. The result
 * pairs the last polled job resource with the service path.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.tasks.export.ExportTilesTask;
import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geoprocess.GPJobResource;

class ExportJobTask extends CredentialedTask {

  private static final long  SERIAL_VERSION_UID = 1L;

  /**
   * Polls the job; addListener must set its callbacks before execute runs.
   */
  RetryingExecutor<TileCacheJobResource, GPJobResource.JobStatus> listeners = new RetryingExecutor<TileCacheJobResource, GPJobResource.JobStatus>();
  private boolean            cancelled;

  private TaskCallback<ExportJobStatus> statusCallback; 
  
  @Override
  public Object execute() throws Exception {
    return executeExport();
  }

  public ExportJobTask(TileExportParams requestParams, String serviceUrl, UserCredentials credentials) {
    super(requestParams, serviceUrl, credentials);
  }
  
  public ExportJobTask(TileExportParams requestParams, String serviceUrl, UserCredentials credentials, TaskCallback<ExportJobStatus> statusCallback, TaskCallback<ExportJobStatus> errorCallback){
	super(requestParams, serviceUrl, credentials, errorCallback);
	this.statusCallback = statusCallback;
  }

  public void addListener(JobStatusListener jobListener, Callback<?> failureListener) {
    listeners.setCallbacks(jobListener, failureListener);
  }
      
  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public ExportJobStatus executeExport() throws Exception {
    UserCredentials credentials = getCredentials();

    ExportTilesTask exportTask = new ExportTilesTask((TileExportParams) getRequestParams(), getServicePath(), credentials,
        new ExportErrorCallback(this));
    // queryExportJob sets this flag, so here it selects an estimate-only request rather than
    // stopping a running job.
    if (cancelled) {
      exportTask.setEstimateOnly(cancelled);
    }
    String jobId = exportTask.submitJob();
    if(statusCallback!=null)
      statusCallback.onComplete((short)1, new ExportJobStatus(getServicePath(), jobId));

    // Blocks while the executor polls from NEW_JOB, with TileCacheJobCallback deciding when the
    // job is done.
    TileCacheJobResource tileCacheJobResource = listeners.executeWithRetry(5000, getServicePath(), credentials, GPJobResource.JobStatus.NEW_JOB,
        new TileCacheJobCallback(jobId));
    ExportJobStatus status = new ExportJobStatus(tileCacheJobResource, getServicePath());
    return status;
  }

}
