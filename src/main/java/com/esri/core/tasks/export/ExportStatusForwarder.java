/*
 * Forwards each job change seen while loading the tile cache to the job callback as an
 * ExportJobStatus.
 */
package com.esri.core.tasks.export;

class ExportStatusForwarder implements JobStatusListener {
  final ExportCacheCallable task;
  
  ExportStatusForwarder(ExportCacheCallable task){
    this.task = task;
  }
  
  @Override
  public void onJobChanged(TileCacheJobResource job) {
    if(task.jobCallback!=null)
      task.jobCallback.onSuccess(new ExportJobStatus(job, task.owner.serviceUrl));
  }

}
