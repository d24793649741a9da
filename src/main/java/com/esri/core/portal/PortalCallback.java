/*
 * Receives the result of a token-generation task for a Portal: on success it stores new
 * credentials on the portal and then reports the portal to the caller's callback; on failure it
 * forwards the throwable.
 */
package com.esri.core.portal;

import com.esri.core.internal.auth.CredentialCache;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.tasks.oauth.OAuthToken;
import com.esri.core.map.Callback;

class PortalCallback implements TaskCallback<OAuthToken> {
	final Portal portal;
	final Callback<Portal> callback;
	final String secureUrl;
	final String clientId;
	final String redirectUri;
	
	PortalCallback(Portal portal, Callback<Portal> callback, 
			String secureUrl, String clientId, String redirectUri) {
		this.portal = portal;
		this.callback = callback;
		this.secureUrl = secureUrl;
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}
	
	@Override
	public void onException(Throwable throwable) {
		callback.onError(throwable);
	}

	@Override
	public void onComplete(short taskId, OAuthToken result) {
		// Credentials are replaced before onSuccess, so the callback already sees the authorized
		// portal.
		portal.credentials = CredentialCache.createCredential(this.secureUrl,
				this.clientId, this.redirectUri, result);
		callback.onSuccess(this.portal);
	}
	
}
