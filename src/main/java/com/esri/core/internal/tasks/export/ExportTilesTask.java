/*
 * Submits an asynchronous tile export, or a size estimate for one, to a service and returns the
 * job id the service gives back. The constructors throw ServerException when the parameters'
 * isPost is false, so a task is never built from parameters that fail that check. setEstimateOnly
 * must be called before execute or submitJob to choose the estimate operation. When the response
 * has no jobId, the server error goes to the callback if one is set, and an empty string is
 * returned.
 */
package com.esri.core.internal.tasks.export;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.export.TileExportParams;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public class ExportTilesTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;
	/**
	 * Chooses the operation in submitJob; it defaults to false, which means a real export.
	 */
	private boolean estimateOnly;
	
	@Override
	public Object execute() throws Exception {
		return submitJob();
	}
	
	public ExportTilesTask(TileExportParams requestParams, String servicePath,
			UserCredentials credentials, TaskCallback<String> callback) {
		super(requestParams, servicePath, credentials, callback);
		if (!requestParams.isPost()) {
			throw new ServerException("At least one parameter is missing or incorrect. Note that the area of interest should be an envelope or polygon");
		}
	}
	
	public ExportTilesTask(TileExportParams requestParams, String servicePath, UserCredentials credentials) {
		super(requestParams, servicePath, credentials);
		if (!requestParams.isPost()) {
			throw new ServerException("At least one parameter is missing or incorrect. Note that the area of interest should be an envelope or polygon");
		}
	}	
	
	public boolean isEstimateOnly(){
		return this.estimateOnly;
	}
	
	public void setEstimateOnly(boolean value){
		this.estimateOnly = value;
	}
	
	/**
	 * For service path S the post goes to S/exportTiles/submitJob, or to
	 * S/estimateExportTilesSize/submitJob when estimateOnly is true.
	 */
	public String submitJob() throws Exception {
		String submitPath = this.getServicePath();
		if (estimateOnly) {
			submitPath += "/estimateExportTilesSize";
		} else {
			submitPath += "/exportTiles";
		}
		submitPath += "/submitJob";
		
		JsonParser parser;
		parser = RestRequest.requestPost(submitPath, requestParams.toParams(),
				false, buildRequest());

		JsonNode rootNode = EsriJsonUtils.getObjectMapper().readTree(parser);

		// findValue searches the whole tree, so it also finds a jobId nested below the root.
		JsonNode jobIdNode = rootNode.findValue("jobId");
		String jobId = (null != jobIdNode) ? jobIdNode.getTextValue() : "";
		if (null == jobIdNode) {
			TaskCallback<String> callback = getCallback();
			if (null != callback) {
				JsonParser jsonParser = rootNode.traverse();
				// Moves the tree parser onto the root object so the error parser starts at its
				// first token.
				jsonParser.nextToken();
				ServerException se = ServerException
						.parseJsonError(jsonParser);
				jsonParser.close();
				callback.onException(se);
				// Completion with code -1 and no result is signalled only after onException, so
				// listeners see the error first.
				callback.onComplete((short) -1, null);
			}
		}

		parser.close();

		return jobId;
	}
}
