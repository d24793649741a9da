/*
 * Runs a replica-generation job for a sync-enabled geodatabase on a worker thread and re-registers
 * the geodatabase under the replica id the server returns. The owner starts the job, and a
 * ReplicaResultTask polls it while reporting progress to taskCallback. The JSON at the job's
 * result URL is then fetched. Success and failure both go to the optional callback, and the
 * owner's credentials are used for each request.
 */
package com.esri.core.tasks.sync;

import com.esri.core.geodatabase.Geodatabase;
import com.esri.core.internal.tasks.service.JsonQueryTask;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

// Worker task for generate replica/query replica url
class GeodatabaseSyncTask implements Callable<SyncResponse> {
    final GdbSyncTask owner;
    final Geodatabase geodatabase;
    final SyncResultListener taskCallback;
    final Callback callback;

    GeodatabaseSyncTask(GdbSyncTask owner, Geodatabase geodatabase,
            SyncResultListener taskCallback, Callback callback) {
        super();
        this.owner = owner;
        this.geodatabase = geodatabase;
        this.taskCallback = taskCallback;
        this.callback = callback;
    }

    @Override
    public SyncResponse call() throws Exception {
        return syncGeodatabase();
    }

    public SyncResponse syncGeodatabase() throws Exception {
        SyncResponse status = null;
        // When sync is not enabled, no request is made and null is returned.
        if (geodatabase.isSyncEnabled()) {
            GenerateReplicaParams jobParams = geodatabase.getSyncJob();
            // Progress from this request reaches taskCallback through ForwardingCallback.
            SyncResponse job = owner.generateGdbJob(jobParams,
                    new ForwardingCallback(this));

            ReplicaResultTask task = new ReplicaResultTask(job,
                    owner.credentials);
            task.addCallback(taskCallback, callback);
            // The status is read only after call returns.
            task.call();
            // get result
            status = task.getStatus();
            if (status.isCompleted()) {

                JsonQueryTask qt = new JsonQueryTask(status.getResultUrl(),
                        owner.credentials);
                // The fetched result replaces the job status, so this fetched value is what gets
                // returned and reported.
                status = qt.fetchJson();

                String replicaId = status.getReplicaId();
                // A missing or empty replica id counts as failure and is reported with the error
                // carried by the fetched status.
                if (replicaId != null && replicaId.length() > 0) {
                    // re-register
                    SyncGeodatabaseParameters parms = geodatabase.getSyncParameters();
                    // The geodatabase's sync parameters are updated with the new replica id before
                    // the geodatabase is re-registered.
                    parms.setReplicaId(replicaId);
                    geodatabase.setSyncParameters(parms);

                    // get username
                    String userName = owner.credentials == null ? "" :
                    owner.credentials.getUsername();
                    geodatabase.reRegister(replicaId, userName);

                    if (callback != null) {
                        callback.onSuccess(status);
                    }
                }
                else {
                    // send error
                    if (callback != null) {
                        callback.onError(status.getError().toThrowable());
                    }
                }
            }
            else {
                if (callback != null) {
                    callback.onError(status.getError().toThrowable());
                }
            }
        }
        // Null when sync is disabled. Otherwise it is the last status obtained, returned even
        // after an error went to callback.
        return status;
    }
}
