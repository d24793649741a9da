/*
 * Parameters for trading a refresh token for a new access token: the base client id and optional
 * secret, plus grant_type refresh_token. The request is postable only when both the client id and
 * the refresh token have text.
 */
package com.esri.core.internal.tasks.oauth;

import java.util.Map;

public class RefreshTokenRequest extends ClientAuthRequest {
	private static final long serialVersionUID = 1L;
	private String refreshToken;
	
	public RefreshTokenRequest(String clientSecret, String clientId, String refreshToken) {
		this.clientSecret = clientSecret;
		this.clientId = clientId;
		this.refreshToken = refreshToken;
	}
	
	@Override
	public Map<String, String> toParams() throws Exception {
		Map<String, String> tokParams = super.toParams();
		
		tokParams.put("grant_type", "refresh_token");
		tokParams.put("refresh_token", this.refreshToken);
		
		return tokParams;	
	}

	@Override
	public boolean isPost() {
		return super.isPost() && !isBlank(this.refreshToken);
	}
}
