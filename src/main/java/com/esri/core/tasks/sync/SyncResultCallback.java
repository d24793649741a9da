/*
 * Receives the outcome of OfflineSyncTask's sync request. Errors go to the task's callback, and
 * the SyncResponse is ignored here because executeSync uses the returned status.
 */
package com.esri.core.tasks.sync;

import com.esri.core.map.Callback;

class SyncResultCallback implements Callback<SyncResponse> {
    final OfflineSyncTask parent;

    SyncResultCallback(OfflineSyncTask parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onSuccess(SyncResponse responseData) {
    }

    @Override
    public void onError(Throwable e) {
        if (parent.callback != null) {
            parent.callback.onError(e);
        }
    }
}
