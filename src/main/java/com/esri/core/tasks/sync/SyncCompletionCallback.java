/*
 * Finishes an OfflineSyncTask after the sync result has been applied. On success it deletes the
 * recorded client delta file, if the path is set and the file exists. It then removes the recovery
 * status directory and only then passes the edit map to the task's callback. On error the recovery
 * data is left untouched and the error is forwarded.
 */
package com.esri.core.tasks.sync;

import com.esri.core.geodatabase.FeatureEditBuffer;
import com.esri.core.map.Callback;

import java.io.File;
import java.util.Map;

class SyncCompletionCallback implements
        Callback<Map<Integer, FeatureEditBuffer>> {
    final UploadStatusFile recoveryStore;
    final OfflineSyncTask parent;

    SyncCompletionCallback(OfflineSyncTask parent, UploadStatusFile recoveryStore) {
        super();
        this.parent = parent;
        this.recoveryStore = recoveryStore;
    }

    @Override
    public void onSuccess(Map<Integer, FeatureEditBuffer> data) {
        String path = recoveryStore.getClientDeltaPath();
        if (path != null) {
            File f = new File(path);
            if (f.exists())
                f.delete();
        }
        recoveryStore.deleteStatusDirectory();

        if (parent.callback != null) {
            parent.callback.onSuccess(data);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (parent.callback != null) {
            parent.callback.onError(e);
        }
    }
}
