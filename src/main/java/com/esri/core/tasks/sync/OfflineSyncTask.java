/*
 * Performs one geodatabase sync on a worker thread in four steps: upload local edits if needed,
 * send the sync request, poll the job until it leaves PENDING, then apply the result to the local
 * geodatabase. A recovery status file tracks progress, and it is deleted on a failed job and after
 * a successful apply. Between steps the thread's interrupt flag is checked, and if it is set the
 * method returns null. Errors go to the optional callback, and a null result means no edits were
 * applied.
 */
package com.esri.core.tasks.sync;

import com.esri.core.geodatabase.FeatureEditBuffer;
import com.esri.core.geodatabase.Geodatabase;
import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.map.Callback;
import com.esri.core.map.ServiceError;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

// Worker task for a geodatabase sync
class OfflineSyncTask implements Callable<Map<Integer, FeatureEditBuffer>> {
    final GdbSyncTask owner;
    final File recoveryDir;
    final SyncGeodatabaseParameters syncSettings;
    final Geodatabase geodatabase;
    final Callback callback;
    final SyncResultListener taskCallback;

    OfflineSyncTask(GdbSyncTask owner, File recoveryDir,
            SyncGeodatabaseParameters syncSettings, Geodatabase geodatabase,
            Callback callback, SyncResultListener resultListener) {
        this.owner = owner;
        this.recoveryDir = recoveryDir;
        this.syncSettings = syncSettings;
        this.geodatabase = geodatabase;
        this.callback = callback;
        this.taskCallback = resultListener;
    }

    @Override
    public Map<Integer, FeatureEditBuffer> call() throws Exception {
        return executeSync();
    }

    public Map<Integer, FeatureEditBuffer> executeSync() throws Exception {
        Map<Integer, FeatureEditBuffer> result = null;

        // Without an explicit recovery directory, the owner derives one from the sync parameters.
        File recoveryFolder = recoveryDir;
        if (recoveryFolder == null)
            recoveryFolder = owner.getSyncGdbDir(syncSettings);
        File statusfile = new File(recoveryFolder,
                "SyncProcessRecoveryInfo");
        // The geodatabase path is saved only when no status file exists yet, so an existing
        // recovery record is kept.
        if (!statusfile.exists()) {
            owner.saveGdbPath(recoveryFolder, syncSettings, geodatabase
                    .getPath());
        }
        UploadStatusFile recoveryStore = new UploadStatusFile(statusfile);

        // Each interrupt check returns null and leaves the recovery file in place.
        if (Thread.currentThread().isInterrupted())
            return result;

        String uploadId = null;

        if (owner.needsUpload(syncSettings)) {
            uploadId = owner.uploadLocalDelta(geodatabase, syncSettings,
                    new StringCallback(this), recoveryStore);
            // An upload failure is signalled by the literal id "Upload Failed"; the error itself
            // reaches callback through StringCallback.
            if (uploadId != null && uploadId.equals("Upload Failed")) {
                return result;
            }
        } else {
            // With nothing to upload, the recovery store's upload id is cleared and a null id is
            // passed to the sync request.
            recoveryStore.setUploadId(null);
        }

        if (Thread.currentThread().isInterrupted())
            return result;

        // Errors from the sync request go to callback through SyncResultCallback; the response
        // supplies the update URL polled below.
        SyncResponse status = owner.syncWithServer(uploadId, syncSettings,
                new SyncResultCallback(this), recoveryStore);

        if (Thread.currentThread().isInterrupted())
            return result;

        RetryingExecutor<SyncResponse, SyncResponse.SyncStatus> ro = new RetryingExecutor<SyncResponse, SyncResponse.SyncStatus>();
        ro.setCallbacks(taskCallback, callback);
        // Polls the job's update URL while its status stays PENDING, with 1000 as the retry
        // interval, reporting progress to taskCallback.
        status = ro.executeWithRetry(1000, status.getUpdateUrl(),
                owner.credentials, SyncResponse.SyncStatus.PENDING, new GdbJobAdapter());

        if (Thread.currentThread().isInterrupted())
            return result;

        // A job that ends in any state other than completed deletes the recovery directory. It
        // then reports the server error, or a generic "Unknown error" when none is given.
        if (!status.isCompleted()) {
            if (recoveryStore != null) {
                recoveryStore.deleteStatusDirectory();
            }
            
            if (callback != null) {
                ServiceError se = status.getError();
                Throwable e = se != null ? se.toThrowable() :
                new Throwable("Unknown error");
                callback.onError(e);
            }
            return result;
        }

        // The completion callback deletes the client delta file and recovery directory before
        // forwarding the edit map.
        result = owner.applySyncResult(syncSettings, status, taskCallback,
                new SyncCompletionCallback(this, recoveryStore), geodatabase,
                recoveryStore);

        return result;
    }
}
