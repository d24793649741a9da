/*
 * Passes a successful SyncResponse from a job request to the owning GeodatabaseSyncTask's result
 * listener, if one is set. onError takes no action.
 */
package com.esri.core.tasks.sync;

import com.esri.core.map.Callback;

class ForwardingCallback implements Callback<SyncResponse> {

    final GeodatabaseSyncTask parent;

    ForwardingCallback(GeodatabaseSyncTask parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onSuccess(SyncResponse data) {
        if (parent.taskCallback != null) {
            parent.taskCallback.onResult(data);
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
