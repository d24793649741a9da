/*
 * Task callback for the tile cache load that forwards exceptions to the wrapped callback and
 * remembers that one occurred.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.map.OfflineFolder;

class CacheResultCallback implements TaskCallback<OfflineFolder> {
  final ExportTileCacheTask owner;
  final Callback  callback;
  private boolean error;
  
  CacheResultCallback(ExportTileCacheTask owner, Callback callback) {
	this.owner = owner;
    this.callback = callback;
	this.error = false;
  }

  @Override
  public void onException(Throwable throwable) {
    error = true;
	if(callback!=null)
		callback.onError(throwable);
  }

  @Override
  public void onComplete(short responseCode, OfflineFolder result) {
    // Success is delivered only if no exception came first, the folder is non-null and the running
    // thread is not interrupted.
    if(!error && result != null && !Thread.currentThread().isInterrupted()) {
    if(callback != null)
	  callback.onSuccess(result);
	}
  }
}
