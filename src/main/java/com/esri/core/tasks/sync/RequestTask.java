/*
 * Sends an UnregisterReplicaTask to the owner's service URL with its credentials on a worker
 * thread. The result is returned from call and also delivered to callback through RequestListener.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.service.UnregisterReplicaTask;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class RequestTask implements Callable<ServiceResponse> {
    final GdbSyncTask owner;
    final String url;
    final Callback callback;

    RequestTask(GdbSyncTask owner, String url,
            Callback callback) {
        super();
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public ServiceResponse call() throws Exception {
        return executeRequest();
    }
    
    public ServiceResponse executeRequest() throws Exception {
        // The field named url is the value wrapped in ReplicaIdParameters; the request address
        // comes from owner.serviceUrl.
        ReplicaIdParameters params = new ReplicaIdParameters(url);
        UnregisterReplicaTask at = new UnregisterReplicaTask(params,
                owner.serviceUrl, owner.credentials,
                new RequestListener(this));
        // The cast assumes call yields a ServiceResponse.
        return (ServiceResponse) at.call();
    }
}
