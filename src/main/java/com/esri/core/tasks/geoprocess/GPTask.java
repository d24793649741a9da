/*
 * Base for geoprocessing tasks: its constructor rejects missing or invalid parameters, and it
 * exposes service and task information read from those parameters, plus the job messages that
 * subclasses store in outputParams.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/**
 *    This Class will hold common constructs for all geoprocessing task.
 */
abstract class GPTask<T> extends CredentialedTask<T> 
{
	private final static long serialVersionUID = 1L;
	/**
	 * Set by GPJobTask when polling ends; null before that.
	 */
	protected GPMessage[] outputParams;
	
    /**
     * Creates the task; the parameters must be present and valid.
     * @param params - The parameters.
     */
	public GPTask(GpExecuteParams params, String url, UserCredentials credentials)  {
		this(params, url, credentials, null);
	}
	
	public GPTask(GpExecuteParams params, String url, UserCredentials credentials, TaskCallback<T> callback) {
	        super(params, url, credentials, callback);

	        // These checks run after the CredentialedTask constructor has already received the
	        // parameters; a null or invalid set throws ServerException.
	        if (params == null) {
	            throw new ServerException("The geoprocess task requires input parameters");
	        }

        if (!params.validate()) {
            throw new ServerException("The geoprocess task parameter validation fails");
        }
	}
	
	public synchronized GPMessage[] getOutputParams() 
	{ return outputParams; }
	
	public GPTaskInfo getEnvironment() 
	{ 
		return ((GpExecuteParams) getRequestParams()).getServiceInfo(); 
	}
	
	public GpTaskInfo getOptions() 
	{ 
		return ((GpExecuteParams) getRequestParams()).getTaskInfo(); 
	}
	

}
