/*
 * Base parameters for OAuth client requests. The client id is always sent and the secret only when
 * it has text, and a request is ready to post only when the client id has text. Subclasses set the
 * two protected fields and add their own grant parameters.
 */
package com.esri.core.internal.tasks.oauth;

import com.esri.core.internal.tasks.RequestParams;

import java.util.HashMap;
import java.util.Map;

public abstract class ClientAuthRequest extends RequestParams {

    private static final long serialVersionUID = 1L;
    protected String clientSecret;
    protected String clientId;


    @Override
    public Map<String, String> toParams() throws Exception {
        Map<String, String> tokParams = new HashMap<>();
        tokParams.put("client_id", this.clientId);

        if (!isBlank(this.clientSecret)) {
            tokParams.put("client_secret", this.clientSecret);
        }

        return tokParams;
	}

    @Override
    public boolean isPost() {
        return !isBlank(this.clientId);
    }

    protected boolean isBlank(String x) {
        // Only null and the empty string count as blank; a string of spaces does not.
        return x == null || x.isEmpty();
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public String getClientId() {
        return this.clientId;
    }

}
