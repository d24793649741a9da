/*
 * Error listener for the server job of an export; successes are ignored and failures go to the
 * path callback.
 */
package com.esri.core.tasks.export;

import com.esri.core.map.Callback;

class JobErrorForwarder implements Callback<ExportJobStatus>{
  final ExportCacheCallable task;
  
  JobErrorForwarder(ExportCacheCallable task){
    this.task = task;
  }
  
  @Override
  public void onSuccess(ExportJobStatus status) {
   // Do nothing
  }

  @Override
  public void onError(Throwable throwable) {
    if(task.pathCallback!=null)
      task.pathCallback.onError(throwable);
  }
}
