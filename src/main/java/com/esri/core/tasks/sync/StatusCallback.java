/*
 * Saves a successful generate reply, with the job's parameters and target path, into the job's
 * recovery directory for resuming; errors go to the job's listener when one is set.
 */
package com.esri.core.tasks.sync;

import com.esri.core.map.Callback;

import java.io.File;

class StatusCallback implements Callback<SyncResponse> {

  final GdbGenerateJob job;
  final File file;

  StatusCallback(GdbGenerateJob _job, File _file) {
    job = _job;
    file = _file;
  }

  @Override
  public void onSuccess(SyncResponse response) {
    job.owner.saveGenerateResult(file, job.request, response, job.path);
  }

  @Override
  public void onError(Throwable e) {
    if (job.listener != null) {
      job.listener.onError(e);
    }
  }

}
