/*
 * Used while OfflineSyncTask uploads local edits. Upload errors go to the task's callback, and the
 * success value is ignored because executeSync checks the returned id.
 */
package com.esri.core.tasks.sync;

import com.esri.core.map.Callback;

class StringCallback implements Callback<String> {
    final OfflineSyncTask parent;

    StringCallback(OfflineSyncTask parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onSuccess(String data) {
    }

    @Override
    public void onError(Throwable e) {
        if (parent.callback != null) {
            parent.callback.onError(e);
        }
    }
}
