package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.RetryingExecutor;

/**
 * Adds a final-result callback to the retrying executor's listener.
 */
public interface SyncResultListener extends RetryingExecutor.Listener<SyncResponse> {
    /**
     * Notification of the final result.
     * 
     * @param response
     *            Parsed response.
     */
    void onResult(SyncResponse response);
}
