/*
 * Single-file download progress listener that reports each update as item 1 of 1 with byte
 * progress, wrapped in an ExportJobStatus for the status callback.
 */
package com.esri.core.tasks.export;

import com.esri.core.map.Callback;
import com.esri.core.map.DownloadableFile;

class ExportProgressListener implements DownloadableFile.ProgressListener {
  final ExportTileCacheTask owner;
  final Callback callback;
  final TileCacheJobResource jobInfo;
  
  ExportProgressListener(ExportTileCacheTask owner, Callback callback, TileCacheJobResource jobInfo){
	this.owner = owner;
    this.callback = callback;
    this.jobInfo = jobInfo;
  }
  
  @Override
  public void onProgress(String item, long current, long total) {
    callback.onSuccess(new ExportJobStatus(jobInfo, 1, 1, item, current, total));
  }
}
