/*
 * Runs an identify request against a service and parses the JSON reply into an IdentifyResult
 * array. The constructor validates the parameters through isPost before storing them. identify
 * sends toParams to the service path plus "/identify" with authentication, walks the top-level
 * fields of the reply, parses each element of "results" and skips every other field. execute
 * delegates to identify, so both ways of running the task share one path.
 */
package com.esri.core.internal.tasks.identify;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.identify.IdentifyResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class IdentifyTask extends CredentialedTask<IdentifyResult[]> {
	private static final long serialVersionUID = 1L;

	public IdentifyTask(IdentifyParameters identityParams, String url, UserCredentials credentials,
			TaskCallback<IdentifyResult[]> callback) {
		super(identityParams, url, credentials, callback);

		// The null check comes after super, so the superclass constructor has already received the
		// null by the time this check throws.
		if (identityParams == null)
			throw new ServerException("The identify task requires input parameters");

		// The return value is ignored; the call runs only so that its ServerException checks fire
		// before the task is created.
		identityParams.isPost();
		setRequestParams(identityParams);

	}

	public IdentifyTask(IdentifyParameters identityParams, String url, UserCredentials credentials) {
		this(identityParams, url, credentials, null);
	}

	public IdentifyResult[] identify() throws Exception {
		List<IdentifyResult> ls = new ArrayList<IdentifyResult>();

		String identifyUrl = servicePath + "/identify";
		JsonParser jParser = RestRequest.requestJsonWithAuth(identifyUrl, requestParams.toParams(), buildRequest());

		if (EsriJsonUtils.atObjectStart(jParser)) {
			// Each pass reads one top-level field name; the following nextToken moves onto that
			// field's value.
			while (jParser.nextToken() != JsonToken.END_OBJECT) {
				String name = jParser.getCurrentName();
				jParser.nextToken();// advance to the field value
				if ("results".equals(name)) {
					// Every token read here begins one element of the results array, and that
					// element is handed to IdentifyResult.parse.
					while (jParser.nextToken() != JsonToken.END_ARRAY) {
						IdentifyResult result = IdentifyResult.parse(jParser);
						ls.add(result);
					}
				} else {
					jParser.skipChildren(); // Skip children of an object
				}
			}
		} else {
			// A reply whose first token is not an object start is rejected here, and the parser is
			// not closed on this path.
			throw new ServerException("Unable to parse the Identify result Response.");
		}

		jParser.close();

		// When the reply has no "results" field, or that array is empty, the result is a
		// zero-length array.
		return ls.toArray(new IdentifyResult[0]);
	}

	@Override
	public IdentifyResult[] execute() throws Exception {
		return identify();
	}
}
