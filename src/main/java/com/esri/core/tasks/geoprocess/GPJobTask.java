/*
 * Submits a geoprocessing job, tracks it by id and reports its messages. runJob posts the
 * parameters to the service's submitJob path, stores the returned job id and, when asked, polls
 * the job's path until it reaches a final status; getJobStatus and cancel use that stored id, so
 * they work on a job only after runJob. Each fetch passes the job to the optional result listener
 * together with only the messages not yet delivered.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geoprocess.GPJobResource.JobStatus;

import java.util.Calendar;

/** 
 * All tasks that deal with the general handling of processing GP jobs:
 * submitting, polling, and cancelling a job.
 */
abstract class GPJobTask<T> extends GPTask<T> {

    private final static long serialVersionUID = 1L;
    private static final boolean verbose = false;
    private String jobId;
    private GPJobCallback resultListener;
    /**
     * Number of job messages already handed to the listener; runJob resets it to 0 so the first
     * notice of a new job carries all its messages.
     */
    private int messageIndex = -1;

    public GPJobTask(GpExecuteParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }
    
    public GPJobTask(GpExecuteParams params, String url, UserCredentials credentials, TaskCallback<T> callback) {
        super(params, url, credentials, callback);
    }

    public void setResultListener(GPJobCallback resultListener) {
        this.resultListener = resultListener;
    }

    public JobStatus getJobStatus() {
    	JobStatus status = null;
    	try {
    		// Requests the job afresh on each call; a failed request prints its stack trace and
    		// the method returns null.
    		status = fetchJob(jobId).getJobStatus();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return status;
    }

    public void cancel() throws Exception {
        String url = getServicePath() + "/jobs/" + this.jobId + "/cancel";
        RestRequest.requestJsonWithAuth(url, null, buildRequest());
    }

    protected GPJobResource runJob(boolean waitUntilFinish) throws Exception {
        final GPJobResource job = submitJob();
        messageIndex = 0;
        notifyMessages(job);
        jobId = job.getJobId();
        if (waitUntilFinish) {
            // The timeout serves as the minimum gap, in milliseconds, between status requests
            // while waiting.
            float delay = ((GpExecuteParams)getRequestParams()).getTimeout();
        	return pollUntilDone(job,delay);
        } else {
            return job;
        }
    }

    protected GPJobResource pollUntilDone(GPJobResource job, float  delay) {
    	long start = Calendar.getInstance().getTimeInMillis();
    	long last = start;
    	long current = Calendar.getInstance().getTimeInMillis();
    	GPJobResource latest = job;
    	try {
    		latest = fetchJob(jobId);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	JobStatus status = latest.getJobStatus();
    	boolean running = true;
    	while (running) {
    	    // Cancelled, deleted, failed, succeeded and timed out are final; any other status
    	    // keeps the loop going.
    	    if (JobStatus.CANCELLED.equals(status) || JobStatus.DELETED.equals(status) || JobStatus.FAILED.equals(status) || 
    	    		JobStatus.SUCCEEDED.equals(status)  || JobStatus.TIMED_OUT.equals(status)) {
    	    	running = false;
    	    	continue;
    	    }
    	    current = Calendar.getInstance().getTimeInMillis();
    	    // With a delay of 1000, a new request is sent only once at least 1000 ms have passed
    	    // since the last one ended.
    	    if((current - last) < delay) {
    	    	continue;
    	    }
    	    // A failed request leaves status unchanged, so polling continues after the next
    	    // interval.
    	    try {
    	    	latest = fetchJob(jobId);
    	    	status = latest.getJobStatus();
        	    notifyMessages(latest);
    	    } catch (Exception e) {
        		e.printStackTrace();
        	}
    	    last = Calendar.getInstance().getTimeInMillis();
    	}
        // The messages of the last fetched job become outputParams, which GPTask.getOutputParams
        // returns.
        outputParams = latest.getMessages();
    	return latest;
    }

    private void notifyMessages(GPJobResource c) {
        if (resultListener != null) {
            GPMessage[] allMessages = c.getMessages();
            
            final int size = allMessages != null ? allMessages.length : 0;
            GPMessage[] ms = null;

            if (size > 0) {
                // With messageIndex 3 and five messages, ms holds messages 3 and 4 and
                // messageIndex becomes 5; with no messages ms stays null, but the listener is
                // still called.
                ms = new GPMessage[size - messageIndex];
                for (int i = messageIndex, j = 0; i < size; i++, j++) {
                    ms[j] = allMessages[i];
                }
                messageIndex = size;
            }
            resultListener.onJobUpdate(c, ms);
        }
    }

    // Fetches the current state of the given job.
    private GPJobResource fetchJob(String jobId) throws Exception {
        final GpExecuteParams request = (GpExecuteParams) getRequestParams();
        String url = getServicePath() + "/jobs/" + jobId;
        return GPJobResource.parseJobResource(RestRequest.requestJsonWithAuth(url, null, buildRequest()));
    }

    // Submits a new job with the task's parameters.
    private GPJobResource submitJob() throws Exception {
        final GpExecuteParams request = (GpExecuteParams) getRequestParams();
        final String url = getServicePath() + "/submitJob";
		return GPJobResource.parseJobResource(RestRequest.requestJsonWithAuth(url, request.toParams(), buildRequest()));
    }
}
