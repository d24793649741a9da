/*
 * Credentialed task that waits for an export job to finish and turns its output into an
 * OfflineFolder for download. If the given status is not final, it polls through a
 * RetryingExecutor whose listeners come from addListener. On success it either wraps the single
 * output URL in a one-file folder or reads the output URL's JSON description into a folder tree.
 * Any other final status yields null.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.map.DownloadableFile;
import com.esri.core.map.OfflineFolder;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geoprocess.GPJobResource;

import org.codehaus.jackson.JsonParser;

import java.io.File;
import java.net.URL;

class TileCacheLoadTask extends CredentialedTask {

  private static final long  SERIAL_VERSION_UID      = 1L;

  private RetryingExecutor<TileCacheJobResource, GPJobResource.JobStatus> listeners = new RetryingExecutor<TileCacheJobResource, GPJobResource.JobStatus>();

  private ExportJobStatus                                   job       = null;

  @Override
  public Object execute() throws Exception {
    return pollTileCache();
  }

  public TileCacheLoadTask(ExportJobStatus job, UserCredentials credentials) {
    // No request parameters are needed; the service path comes from the job status.
    super(null, job.getServiceUrl(), credentials);
    this.job = job;
  }

  public TileCacheLoadTask(ExportJobStatus job, UserCredentials credentials, TaskCallback<OfflineFolder> responseCallback) {
    super(null, job.getServiceUrl(), credentials, responseCallback);
    this.job = job;
  }

  public void addListener(JobStatusListener jobListener, Callback<?> failureListener) {
    listeners.setCallbacks(jobListener, failureListener);
  }

  public ExportJobStatus getJob() {
    return job;
  }

  public OfflineFolder pollTileCache() throws Exception {

    UserCredentials credentials = getCredentials();
    String jobId = job.getJobId();

    TileCacheJobCallback jobCallback = new TileCacheJobCallback(jobId);
    // A status restored from disk may already be final, in which case no polling happens.
    if (!jobCallback.isFinished(job.getStatus())) {
      TileCacheJobResource tileCacheJobResource = listeners.executeWithRetry(5000, getServicePath(), credentials, GPJobResource.JobStatus.NEW_JOB,
          jobCallback);
      // If polling returns nothing, the previous status is kept and checked below.
      if (tileCacheJobResource != null) {
        job = new ExportJobStatus(tileCacheJobResource, getServicePath());
      }
    }
    OfflineFolder result;
    if (GPJobResource.JobStatus.SUCCEEDED.equals(job.getStatus())) {

      TileCacheJobResource tileCacheJobResource = job.getJob();
      String outputUrl = tileCacheJobResource.getOutputUrl();
      // Only the description request uses the auth provider; the single-file branch gives the
      // credentials to the download instead.
      AuthProvider authProvider = buildRequest();
      if (tileCacheJobResource.hasOutput()) {
        DownloadableFile downloadableFile = new DownloadableFile(outputUrl);
        downloadableFile.setSession(credentials);
        result = new OfflineFolder("TileCache");
        result.addFile(downloadableFile);
      } else {
        JsonParser json = RestRequest.requestJsonWithAuth(outputUrl, null, authProvider);
        // The folder is named after the last path segment of the output URL; for example, a URL
        // ending in /jobs/j1/output gives output.
        result = OfflineFolder.fromJson(json, new File(new URL(outputUrl).getPath()).getName(), credentials);
        // The parser is closed only after fromJson has consumed it.
        json.close();
      }
    } else {
      result = null;
    }

    return result;
  }
}
