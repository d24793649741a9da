/*
 * Supplies the steps RetryingExecutor uses to follow a server sync job: fetch the status JSON from
 * the URL, take its SyncStatus, and decide whether that status ends the job.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.internal.tasks.service.JsonQueryTask;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.SyncResponse.SyncStatus;

final class GdbJobAdapter implements RetryingExecutor.Operation<SyncResponse, SyncStatus> {

  @Override
  public SyncResponse request(String url, UserCredentials credentials) throws Exception {
    SyncResponse result;
    if (url != null) {
      result = new JsonQueryTask(url, credentials).fetchJson();
    } else {
      // With no URL there is nothing to fetch, so the null url is wrapped in a new SyncResponse
      // without any request.
      result = new SyncResponse(url);
    }
    return result;
  }

  @Override
  public SyncStatus transform(SyncResponse result) {
    return result.getStatus();
  }

  @Override
  public boolean isDone(SyncStatus x) {
    // Any status not listed here, PENDING for example, is not done.
    return SyncStatus.COMPLETED.equals(x)
        || SyncStatus.COMPLETED_WITH_ERRORS.equals(x)
        || SyncStatus.FAILED.equals(x)
        || SyncStatus.EXCEPTION.equals(x);
  }

  @Override
  public SyncResponse onError(Exception ex) {
    return new SyncResponse(ex);
  }

}
