/*
 * Runs a geoprocessing job to completion and gathers its named parameters. submitJob waits in
 * runJob until the job reaches a final status, and only when that status is SUCCEEDED does it
 * fetch each requested input name and then each output name, one GPGetResultTask request per name,
 * using the same service path and credentials.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geoprocess.GPJobResource.JobStatus;

import java.util.ArrayList;

/**
 * Runs a geoprocessing job until it finishes and returns the input and output
 * parameters of the processed job.
 */
class GPExecuteTask extends GPJobTask
{
    private final static long serialVersionUID = 1L;
    @Override
    public Object execute() throws Exception 
    {
    	// Returns the GPJobResultBundle built by submitJob.
    	return submitJob();
    }
	
	public GPExecuteTask(GpExecuteParams args, String url, UserCredentials  credentials)  
	{
		super(args, url, credentials);
	}
	
	public GPExecuteTask(GpExecuteParams args, String url, UserCredentials  credentials, TaskCallback notifier) 
	{
		super(args, url, credentials, notifier);
	}
	
	
	/**
	 * Submits the GpExecuteParams request as a job and, once it succeeded,
	 * fetches the requested input and output parameters.
	 */
	public GPJobResultBundle submitJob() throws Exception {
	    final GPJobResource job = runJob(true);
        final GpExecuteParams p = (GpExecuteParams) getRequestParams();
        final ArrayList<GPParameter> parameters = new ArrayList<GPParameter>();
        // Any other final status, such as FAILED or CANCELLED, gives a bundle whose parameter
        // array is empty.
        if (job.getJobStatus() == JobStatus.SUCCEEDED) {
    	    final String []inputs = p.getInputNames();
    	    final String []outputs = p.getOutputNames();
    	    if(inputs != null) {
    	    	for(final String name : inputs) {
    	    		parameters.add(readInputParam(job, name));
    	    	}
    	    }
    	    if(outputs != null) {
    	    	for(final String name : outputs) {
    	    		parameters.add(readOutputParam(job, name));
    	    	}
    	    }
        }
        // Inputs come first, then outputs, each in the order named; for inputs {a} and outputs {x,
        // y} the array is [a, x, y].
        return new GPJobResultBundle(job, parameters.toArray(new GPParameter[0]));
	}

    private GPParameter readOutputParam(
            GPJobResource job, final String name) throws Exception 
     {
		// The third argument marks the name as an output parameter; readInputParam passes false.
		final GPJobResultParams rParams = new GPJobResultParams(job, name, true);
		final GPGetResultTask rt = new GPGetResultTask(rParams, servicePath, credentials);
		return rt.fetchResult();
	}

	private GPParameter readInputParam(GPJobResource job, 
	        final String name) throws Exception 
    {
        final GPJobResultParams rParams = new GPJobResultParams(job, name, false);
        final GPGetResultTask rt = new GPGetResultTask(rParams, servicePath, credentials);
        return rt.fetchResult();
    }

}
