/*
 * Callback for the tile cache load step of an export; it ignores the loaded folder and passes load
 * errors to the export's path callback.
 */
package com.esri.core.tasks.export;

import com.esri.core.map.Callback;
import com.esri.core.map.OfflineFolder;

class CacheLoadListener implements Callback<OfflineFolder> {
  final ExportCacheCallable task;
  
  CacheLoadListener(ExportCacheCallable task){
    this.task = task;
  }
  
  @Override
  public void onSuccess(OfflineFolder offlineFolder) {
    // Do nothing...  
  }

  @Override
  public void onError(Throwable throwable) {
    if(task.pathCallback!=null)
      task.pathCallback.onError(throwable);
  }
}
