/*
 * Forwards each job change seen while the export job is polled to the job callback as an
 * ExportJobStatus.
 */
package com.esri.core.tasks.export;

class JobStatusForwarder implements JobStatusListener {
  final ExportCacheCallable task;
  
  JobStatusForwarder(ExportCacheCallable task){
    this.task = task;
  }
  
  @Override
  public void onJobChanged(TileCacheJobResource job) {
    if(task.jobCallback!=null)
      task.jobCallback.onSuccess(new ExportJobStatus(job, task.owner.serviceUrl));
  }

}
