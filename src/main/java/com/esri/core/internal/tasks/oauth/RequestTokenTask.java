/*
 * Posts a refresh-token request to the service path, moved to https, and parses the reply into an
 * OAuthToken. Unlike the token-generation task, it adds no endpoint suffix, so the request goes to
 * exactly that URL. Its constructors also skip the isPost check.
 */
package com.esri.core.internal.tasks.oauth;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;

import org.codehaus.jackson.JsonParser;

public class RequestTokenTask extends CredentialedTask {
	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return requestToken();
	}
	
	public RequestTokenTask(RefreshTokenRequest tokenRequest, String servicePath) {
		super(tokenRequest, toHttps(servicePath), null);
	}

	public RequestTokenTask(RefreshTokenRequest requestParams, String servicePath,
			TaskCallback<OAuthToken> callback) {
		super(requestParams, toHttps(servicePath), null, callback);
	}

	public OAuthToken requestToken() throws Exception {
		JsonParser parser;
		parser = RestRequest.requestPost(getServicePath(), requestParams.toParams(), false, null);
		
		OAuthToken tokRet = new OAuthToken(parser);
		parser.close();
		return tokRet;
	}

	private static String toHttps(String url) {		
        return url.contains("http://") ? url.replace("http://", "https://") : url;
	}
}
