/*
 * Routes the outcome of an unregister-replica request to the Callback of the RequestTask that
 * created it. Completion becomes onSuccess with the ServiceResponse, and an exception becomes
 * onError. The op code is ignored, and nothing is sent when no callback is set.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.TaskCallback;

class RequestListener implements
TaskCallback<ServiceResponse> {

    final RequestTask parent;

    RequestListener(RequestTask parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onComplete(short op, ServiceResponse result) {
        if (parent.callback != null) {
            parent.callback.onSuccess(result);
        }
    }

    @Override
    public void onException(Throwable e) {
        if (parent.callback != null) {
            parent.callback.onError(e);
        }
    }
}
