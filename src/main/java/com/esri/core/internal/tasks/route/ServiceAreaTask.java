/*
 * Runs a service-area solve against a remote network analysis service with the task's parameters
 * and credentials, and can also fetch the service's own settings. execute delegates to
 * solveServiceArea.
 */
package com.esri.core.internal.tasks.route;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.na.ServiceAreaResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class ServiceAreaTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return solveServiceArea();
	}

	public ServiceAreaTask(ServiceAreaParameters params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	public ServiceAreaTask(ServiceAreaParameters params, String url,
			UserCredentials credentials,
			TaskCallback<ServiceAreaResult> callback) {
		super(params, url, credentials, callback);
	}

	/**
	 * Sends only f=json to the service path and parses the reply into a ServiceAreaParameters; the
	 * parser is closed in finally even if parsing throws.
	 */
	public ServiceAreaParameters fetchInfo() throws Exception {

		Map<String, String> map = new HashMap<String, String>();
		map.put("f", "json");
		JsonParser parser = null;
		ServiceAreaParameters params = null;
		try {
			parser = RestRequest.requestJsonWithAuth(servicePath, map,
					this.buildRequest());
			params = ServiceAreaParameters.fromJson(parser);
		} finally {
			if (parser != null)
				parser.close();
		}
		return params;
	}

	public ServiceAreaResult solveServiceArea() throws Exception {
		JsonParser parser = null;
		try {
			// Posts the parameters' toParams map to the solveServiceArea endpoint under the
			// service path; any exception from toParams is thrown before a request is made.
			parser = RestRequest.requestJsonFlagged(servicePath + "/solveServiceArea",
					requestParams.toParams(), this.buildRequest(), true);
			return ServiceAreaResult.fromJson(parser);
		} finally {
			if (parser != null)
				parser.close();
		}
	}
}
