/*
 * Sends a createReplica request built from GenerateReplicaParams and returns a job id. Both
 * constructors throw ServerException when the parameters' isPost returns false. createReplica
 * posts to the service path plus "/createReplica", reads the whole reply into a tree and finds the
 * statusUrl value. It then returns the last path segment of that URL, and execute delegates to it.
 */
package com.esri.core.internal.tasks.service;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.GenerateReplicaParams;

import java.net.URI;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public class CreateReplicaTask extends CredentialedTask<String>
{
	private static final long serialVersionUID = 1L;

	@Override
	public String execute() throws Exception
	{
		return createReplica();
	}	
	
	public CreateReplicaTask(GenerateReplicaParams params, String url, UserCredentials credentials)
	{
		super(params, url, credentials);
		
		// The same check appears in both constructors, so a task is never built from parameters
		// that fail isPost.
		if (!params.isPost())
			throw new ServerException("At least one parameter is missing or incorrect. Note that geodatabase extent and layers parameter are required.");
	}
	
	public CreateReplicaTask(GenerateReplicaParams params, String url, UserCredentials credentials, TaskCallback<String> callback)
	{
		super(params, url, credentials, callback);
		
		if (!params.isPost())
			throw new ServerException("At least one parameter is missing or incorrect. Note that geodatabase extent and layers parameter are required.");
	}
	
	/**
	 * Sends the createReplica request.
	 * 
	 * @return It returns result job ID.	 
	 */
	public String createReplica() throws Exception
	{
		String taskUrl = getServicePath() + "/createReplica";	
		
		JsonParser jParser = RestRequest.requestPost(taskUrl, requestParams.toParams(), false, buildRequest());
		
		// The whole reply is read into memory as a tree so that statusUrl can be found wherever it
		// sits.
		JsonNode jNode = EsriJsonUtils.getObjectMapper().readTree(jParser);
	
		// This empty default is what remains when the reply has no statusUrl.
		String statusUrl = "";
		
		// findValue searches the whole tree and returns the first field with this name at any
		// depth.
		JsonNode statusNode = jNode.findValue("statusUrl");

		if (statusNode!=null)
			statusUrl = statusNode.getTextValue();

		// parse JOB ID from statusURL.
		String[] tokens = new URI(statusUrl).getPath().split("/");

		jParser.close();
		
		if (tokens == null)
			return statusUrl;
		
		// Example: a statusUrl whose path is "/a/jobs/j1" splits into "", "a", "jobs" and "j1", so
		// "j1" is returned; an empty statusUrl has path "", which splits into one empty element,
		// so "" is returned.
		return tokens.length>0? tokens[tokens.length-1]:statusUrl;
	}
}
