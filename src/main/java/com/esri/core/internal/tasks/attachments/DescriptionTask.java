/*
 * Fetches a map service's JSON description at the service path, with credentials applied, and
 * parses it into a MapServerInfo. execute simply delegates to fetchDescription.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.layerinfo.MapServerInfo;
import com.esri.core.security.UserCredentials;

/**
 * Internal task to fetch the description of a map service.
 */
public class DescriptionTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return fetchDescription();
	}

	public DescriptionTask(String inputURL, UserCredentials credentials, TaskCallback<MapServerInfo> callback) {
		// Both constructors pass null request parameters because the description request sends
		// none.
		super(null, inputURL, credentials, callback);
	}

	public DescriptionTask(String inputURL, UserCredentials credentials) {
		super(null, inputURL, credentials);
	}

	public MapServerInfo fetchDescription() throws Exception {
		// The service path is given to the parser along with the JSON response.
		return MapServerInfo.parse(RestRequest.requestJsonWithAuth(servicePath, null, buildRequest()), servicePath);
	}
}
