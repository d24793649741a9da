/*
 * Forwards the outcome of a feature service information request to an optional Callback. A
 * FeatureServerInfo on completion goes to onSuccess, and an exception goes to onError. The op code
 * is ignored, and the owner is kept but not read here.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.layerinfo.FeatureServerInfo;
import com.esri.core.map.Callback;

class ResponseListener implements TaskCallback<FeatureServerInfo> {

    final GdbSyncTask owner;
    final Callback callback;

    ResponseListener(GdbSyncTask owner, Callback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onException(Throwable e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onComplete(short op, FeatureServerInfo tct) {
        if (callback != null) {
            callback.onSuccess(tct);
        }
    }
}
