/*
 * Reports an upload request's outcome to an optional Callback, passing only the uploaded item's id
 * on success.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.tasks.attachments.UploadResponse;
import com.esri.core.map.Callback;

class ResultListener implements TaskCallback<UploadResponse> {
    final GdbSyncTask owner;
    final Callback callback;
    /**
     * Once an exception is seen, this stays true, so a later onComplete sends nothing and the
     * callback receives only the error.
     */
    private boolean failed = false;

    ResultListener(GdbSyncTask owner, Callback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onException(Throwable e) {
        failed = true;
        // The stack trace is printed even when no callback is set.
        e.printStackTrace();
        if (callback != null) {
            callback.onError(e);
        }
    }
    
    @Override
    public void onComplete(short op, UploadResponse response) {
        if (!failed && callback != null) {
            callback.onSuccess(response.getItemId());
        }
    }
}
