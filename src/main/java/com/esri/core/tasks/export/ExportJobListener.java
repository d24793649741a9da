/*
 * Persists the submitted job status, the request and the target path into the working directory so
 * the export can be resumed; errors go to the path callback.
 */
package com.esri.core.tasks.export;

import com.esri.core.map.Callback;

import java.io.File;

class ExportJobListener implements Callback<ExportJobStatus> {
  final ExportCacheCallable task;
  final File cacheDirectory;
  
  ExportJobListener(ExportCacheCallable task, File cacheDirectory){
    this.task = task;
    this.cacheDirectory = cacheDirectory;
  } 

  @Override
  public void onSuccess(ExportJobStatus status) {
    task.owner.saveExportState(cacheDirectory, task.request, status, task.tileCachePath);  
  }

  @Override
  public void onError(Throwable throwable) {
    if(task.pathCallback!=null)
      task.pathCallback.onError(throwable);
  }
}
