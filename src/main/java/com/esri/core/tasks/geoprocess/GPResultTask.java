package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

/**
 * Submits a geoprocessing job and returns its job resource, waiting for the job
 * to finish if the parameters ask for it.
 */
class GPResultTask extends GPJobTask
{
	private final static long serialVersionUID = 1L;
	
    @Override
    public Object execute() throws Exception 
    {
    	// Returns the job resource, which may still be running unless the params ask to wait.
    	return submitJob();
    }
	
	/**
     * Construct a result task using the given parameters and external
     * notification of results.
     * 
     * @param params The result task parameters
     * @param url The URL of the task
     * @param credentials The user credentials.
     * @param notifier An external callback for task results.
     */
	public GPResultTask(GpExecuteParams params, String url, UserCredentials credentials, TaskCallback notifier) {
	    super(params, url, credentials, notifier);
	}
    /**
     * Construct a result task using the given parameters with no external
     * listeners.
	 * 
     * @param params The result task parameters
     * @param url The URL of the task
     * @param credentials The user credentials.
     */
	public GPResultTask(GpExecuteParams params, String url, UserCredentials  credentials) {
		super(params, url, credentials);
	}

	/**
	 * Submits the GpExecuteParams request as a job.
	 */
    public GPJobResource submitJob() throws Exception {
        // getReturnOutput decides whether runJob polls until the job reaches a final state or
        // returns right after submitting.
        final GPJobResource jobResource = runJob(((GpExecuteParams) getRequestParams()).getReturnOutput());
        return jobResource;
    }
}
