/*
 * Polls one export-tiles job. request fetches and parses the job resource, transform reduces it to
 * its JobStatus, and isDone treats cancelled, deleted, failed, succeeded and timed-out statuses as
 * final. The Operation methods take and return Object, so each one casts its argument and
 * delegates to a typed public method. transform therefore expects what request returns, and isDone
 * expects what transform returns.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.RetryingExecutor.Operation;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geoprocess.GPJobResource;

import org.codehaus.jackson.JsonParser;

final class TileCacheJobCallback implements Operation {

    /**
     * Set only by the constructor, and used as the last path segment of every job request.
     */
    private String jobId;

    @Override
    public Object onError(Exception e) {
        // A failure becomes a resource that carries only the exception and has a null status, so
        // callers read the failure through getException.
        return toFailure(e);
    }

    @Override
    public Object transform(Object result) {
        return getStatus((TileCacheJobResource) result);
    }

    @Override
    public Object request(String url, UserCredentials credential)
            throws Exception {
        return fetchJob(url, credential);
    }

    @Override
    public boolean isDone(Object status) {
        return isFinished((GPJobResource.JobStatus) status);
    }

    public TileCacheJobCallback(String jobId) {
        this.jobId = jobId;
    }

    public TileCacheJobResource fetchJob(String url, UserCredentials credential)
            throws Exception {
        return fetchJobResource(url, jobId, credential);
    }

    public GPJobResource.JobStatus getStatus(TileCacheJobResource result) {
        return result.getStatus();
    }

    public boolean isFinished(GPJobResource.JobStatus status) {
        // Constants are compared against the argument, so a null or any non-terminal status yields
        // false and the job counts as still running.
        return GPJobResource.JobStatus.CANCELLED.equals(status)
                || GPJobResource.JobStatus.DELETED.equals(status)
                || GPJobResource.JobStatus.FAILED.equals(status)
                || GPJobResource.JobStatus.SUCCEEDED.equals(status)
                || GPJobResource.JobStatus.TIMED_OUT.equals(status);
    }

    /**
     * For url "base" and jobId "j1", the request goes to "base/jobs/j1" with credentials built for
     * the base url, which parse also receives for any follow-up request.
     */
    private TileCacheJobResource fetchJobResource(String url, String jobId,
            UserCredentials credential) throws Exception {
        // Requests the job resource and parses its status and output
        JsonParser res = RestRequest.requestJsonWithAuth(url + "/jobs/" + jobId,
                null, AuthProvider.create(url, credential));

        TileCacheJobResource cacheJobResource = TileCacheJobResource.parse(res, url,
                credential);

        // Closed only after parse has read the whole object into a tree.
        res.close();
        return cacheJobResource;
    }

    public TileCacheJobResource toFailure(Exception e) {
        return new TileCacheJobResource(e);
    }
}
