/*
 * Wraps each download progress report in a SyncResponse holding the total and downloaded byte
 * counts, and passes it to the listener.
 */
package com.esri.core.tasks.sync;

import com.esri.core.map.DownloadableFile;

class ProgressListener implements DownloadableFile.ProgressListener {

    final GdbSyncTask owner;
    final SyncResultListener callback;

    ProgressListener(GdbSyncTask owner,
            SyncResultListener callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onProgress(String filename, long totalBytes,
            long totalBytesDownloaded) {
        // The callback is called without a null check, so it must be non-null.
        callback.onResult(new SyncResponse(totalBytes, totalBytesDownloaded));
    }
}
