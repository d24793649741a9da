/*
 * Sends a synchronizeReplica request built from SyncGeodatabaseParameters and returns a job id.
 * synchronizeReplica posts to the service path plus "/synchronizeReplica", reads the reply into a
 * tree, finds statusUrl and returns its last path segment. execute delegates to it.
 */
package com.esri.core.internal.tasks.service;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.SyncGeodatabaseParameters;

import java.net.URI;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public class SynchronizeReplicaTask extends CredentialedTask<String>
{
	private static final long serialVersionUID = 1L;

	@Override
	public String execute() throws Exception
	{
		return synchronizeReplica();
	}	
	
	public SynchronizeReplicaTask(SyncGeodatabaseParameters params, String url, UserCredentials culrCredentials)
	{
		// Unlike CreateReplicaTask, neither constructor here runs isPost on the parameters.
		super(params, url, culrCredentials);
	}
	
	public SynchronizeReplicaTask(SyncGeodatabaseParameters params, String url, UserCredentials userCredentials, TaskCallback<String> callback)
	{
		super(params, url, userCredentials, callback);
	}
	
	/**
	 * Sends the synchronizeReplica request.
	 * 
	 * @return It returns result job ID.
	 */
	public String synchronizeReplica() throws Exception
	{
		String taskUrl = getServicePath() + "/synchronizeReplica";
		
		JsonParser jParser = RestRequest.requestPost(taskUrl, requestParams.toParams(), false, buildRequest());
		
		// The full reply is read into a tree so that findValue can search it at any depth.
		JsonNode jNode = EsriJsonUtils.getObjectMapper().readTree(jParser);
		
		String statusUrl = "";
		
		JsonNode statusNode = jNode.findValue("statusUrl");
		
		if (statusNode!=null)
			statusUrl = statusNode.getTextValue();
		
		// parse JOB ID from statusURL.
		String[] tokens = new URI(statusUrl).getPath().split("/");
		
		jParser.close();
		
		if (tokens == null)
			return statusUrl;
		
		// Example: the path "/s/jobs/k7" gives "k7"; an empty or missing statusUrl gives "".
		return tokens.length>0? tokens[tokens.length-1]:statusUrl;
	}	
}
