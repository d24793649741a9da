/*
 * Posts an unRegisterReplica request with the given parameters and parses the reply into a
 * ServiceResponse. execute delegates to unregisterReplica, and because the class uses the raw
 * CredentialedTask type, execute is declared to return Object.
 */
package com.esri.core.internal.tasks.service;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.ServiceResponse;

import org.codehaus.jackson.JsonParser;

public class UnregisterReplicaTask extends CredentialedTask
{
	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception
	{
		return unregisterReplica();
	}	

	/**
	 * Accepts any RequestParams and runs no validation on them.
	 */
	public UnregisterReplicaTask(RequestParams params, String url, UserCredentials credentials)
	{
		super(params, url, credentials);
	}
	
	public UnregisterReplicaTask(RequestParams params, String url, UserCredentials credentials, TaskCallback callback)
	{
		super(params, url, credentials, callback);
	}
	
	/**
	 * Using the task instance to unregister a replica
	 * 
	 * @return Return the service response
	 */
	public ServiceResponse unregisterReplica() throws Exception
	{ 
		// The endpoint name is spelled with a capital R, "unRegisterReplica".
		String tasksUrl = getServicePath() + "/unRegisterReplica";
		
		JsonParser jParser = RestRequest.requestPost(tasksUrl, requestParams.toParams(), false, buildRequest());
		
		// ServiceResponse.parse reads from the open parser, so the parser is closed only after
		// parsing returns.
		ServiceResponse response = ServiceResponse.parse(jParser);
		
		jParser.close();
		
		return response;
	}	
}
