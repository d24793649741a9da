/*
 * Folder download progress listener that wraps each report, with its item index, count and byte
 * progress, in an ExportJobStatus and sends it as onSuccess.
 */
package com.esri.core.tasks.export;

import com.esri.core.map.Callback;
import com.esri.core.map.OfflineFolder;

class CacheProgressListener implements OfflineFolder.FolderProgressListener {
  final ExportTileCacheTask owner;
  final Callback callback;
  final TileCacheJobResource jobInfo;
  
  CacheProgressListener(ExportTileCacheTask owner, Callback callback, TileCacheJobResource jobInfo){
	this.owner = owner;
    this.callback = callback;
    this.jobInfo = jobInfo;
  }
  
  @Override
  public void onProgress(long itemIndex, long itemCount, String item, long currentFileProgress,long currentFileTotal) {
    // The callback is not null-checked here; packageTileCache installs this listener only when its
    // status listener is non-null.
    callback.onSuccess(new ExportJobStatus(jobInfo, itemIndex, itemCount, item, currentFileProgress, currentFileTotal));
  }

}
