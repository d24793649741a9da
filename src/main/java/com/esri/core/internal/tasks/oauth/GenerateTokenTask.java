/*
 * Requests an OAuth token, or registers a device, at a portal and parses the reply into an
 * OAuthToken. The service path is moved to https before it is stored, no user credentials are
 * passed, and the constructors throw ServerException when the request's isPost is false.
 */
package com.esri.core.internal.tasks.oauth;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;

import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class GenerateTokenTask extends CredentialedTask {
	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return requestToken();
	}
	
	public GenerateTokenTask(OAuthRequest oauthRequest, String servicePath) {
		super(oauthRequest, toHttps(servicePath), null);
		
		if (!oauthRequest.isPost()) {
			throw new ServerException("At least one parameter is missing or incorrect. App secret must be set for application logins. ");
		}
	}

	public GenerateTokenTask(OAuthRequest requestParams, String servicePath,
			TaskCallback<OAuthToken> callback) {
		super(requestParams, toHttps(servicePath), null, callback);
		
		if (!requestParams.isPost()) {
			throw new ServerException("At least one parameter is missing or incorrect. App secret must be set for application logins. ");
		}
	}
	
	public OAuthToken requestToken() throws Exception {
		JsonParser parser;
		Map<String, String> params = requestParams.toParams();
		
		// The cast holds because both constructors accept only an OAuthRequest. Device logins post
		// a form to /oauth2/registerDevice, and all other logins post to /oauth2/token.
		if(((OAuthRequest) requestParams).isDeviceLogin()) {
			parser = RestRequest.postForm(getServicePath() + "/oauth2/registerDevice", params);
		} else {
			parser = RestRequest.requestPost(getServicePath() + "/oauth2/token", params, false, null);
		}
		
		OAuthToken tokRet = new OAuthToken(parser);
		parser.close();
		return tokRet;
	}

	private static String toHttps(String url) {		
        return url.contains("http://") ? url.replace("http://", "https://") : url;
	}
}
