/*
 * Turns a string result into a SyncResponse built from the owner's service URL and that string,
 * then sends it to an optional Callback. Exceptions set failed, print the trace and go to onError;
 * after that, no success is reported.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;

class StringResponseListener implements TaskCallback<String> {
    private boolean failed = false;

    final GdbSyncTask owner;
    final Callback callback;
    
    StringResponseListener(GdbSyncTask owner,
            Callback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onException(Throwable e) {
        failed = true;
        e.printStackTrace();
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onComplete(short op, String result) {
        // Only completions with op code 1 produce onSuccess; other codes are ignored.
        if (!failed && op == 1) {
            if (callback != null) {
                callback.onSuccess(new SyncResponse(owner.serviceUrl, result));
            }
        }
    }
}
