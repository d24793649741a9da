/*
 * Sends the stored parameters to the service's reverseGeocode endpoint, authenticated from the
 * task's path and credentials, and turns the JSON reply into one ReverseGeocodeResult. execute
 * delegates so BaseTask.call can report the outcome through the callback.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geocode.ReverseGeocodeResult;

import org.codehaus.jackson.JsonParser;

/**
 * Reverse geocode task.
 */
public class ReverseGeocodeTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return reverseGeocode();
	}

	public ReverseGeocodeTask(ReverseGeocodeParams requestParams, String geocodeServiceUri, UserCredentials userCredentials) {
		this(requestParams, geocodeServiceUri, userCredentials, null);
	}

	public ReverseGeocodeTask(ReverseGeocodeParams requestParams, String geocodeServiceUri, UserCredentials userCredentials, TaskCallback<ReverseGeocodeResult> cllb) {
		super(requestParams, geocodeServiceUri, userCredentials, cllb);
	}

	public ReverseGeocodeResult reverseGeocode() throws Exception {
        // Parameters are built before the request is sent, so a toParams failure means no network
        // call is made.
        final JsonParser json = RestRequest.requestJsonWithAuth(getServicePath() + "/reverseGeocode", requestParams.toParams(), buildRequest());
        return ReverseGeocodeResult.fromJson(json);
	}
}
