/*
 * Wraps each download progress report in a SyncResponse holding the total and downloaded byte
 * counts, and hands it to the listener. The file name is ignored.
 */
package com.esri.core.tasks.sync;

import com.esri.core.map.DownloadableFile;

class DownloadProgressListener implements DownloadableFile.ProgressListener {

    final GdbSyncTask owner;
    final SyncResultListener callback;

    DownloadProgressListener(GdbSyncTask owner,
            SyncResultListener callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onProgress(String filename, long totalBytes,
            long totalBytesDownloaded) {
        // The callback is called without a null check, so it must be set at construction.
        callback.onResult(new SyncResponse(totalBytes, totalBytesDownloaded));
    }
}
