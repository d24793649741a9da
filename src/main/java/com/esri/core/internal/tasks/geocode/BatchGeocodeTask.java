/*
 * Sends the stored parameters to the service's geocodeAddresses endpoint, authenticated from the
 * task's path and credentials, and parses the JSON reply into a GeocodeResponse. execute only
 * delegates, so BaseTask.call can run it and report the outcome.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geocode.GeocodeResponse;

import org.codehaus.jackson.JsonParser;

public class BatchGeocodeTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return geocodeAddresses();
	}

	public BatchGeocodeTask(RequestParams requestParams, String servicePath, UserCredentials credentials) {
		this(requestParams, servicePath, credentials, null);
	}

	public BatchGeocodeTask(RequestParams requestParams, String servicePath, UserCredentials credentials, TaskCallback callback) {
		super(requestParams, servicePath, credentials, callback);
	}

	public GeocodeResponse geocodeAddresses() throws Exception {
        // toParams runs here, so its failures come out of execute and reach the callback as a
        // failure.
        final JsonParser json = RestRequest.requestJsonWithAuth(getServicePath()
                + "/geocodeAddresses", requestParams.toParams(), buildRequest());

        return GeocodeResponse.parse(json);
	}
}
