package com.esri.core.internal.tasks;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.ResponseFilter;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

/**
 * Task that sends requests to a fixed service path with optional credentials. The credentials can
 * be replaced after construction.
 */
public abstract class CredentialedTask<V> extends BaseTask<V> {

	private static final long serialVersionUID = 1L;

	protected final String servicePath;

	protected UserCredentials credentials;

	ResponseFilter response;

    /**
     * Passes no callback, so BaseTask installs its printing default.
     */
    protected CredentialedTask(RequestParams requestParams, String servicePath, UserCredentials credentials) {
        this(requestParams, servicePath, credentials, null);
    }

	/**
	 * Create a task
	 * @param servicePath The root path of the service.
	 * @param credentials The credentials used for the service.
	 */
    protected CredentialedTask(RequestParams requestParams, String servicePath, UserCredentials credentials, TaskCallback<V> callback) {
		super(requestParams, callback);
		this.credentials = credentials;
		this.servicePath = servicePath;
	}

	/**
	 * Get the response set for this task.
	 * 
	 * @return The request's response.
	 */
	public ResponseFilter getResponse() {
		return response;
	}

	public void setResponse(ResponseFilter response) {
		this.response = response;
	}

	public String getServicePath() {
		return servicePath;
	}

	public UserCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(UserCredentials credentials) {
		this.credentials = credentials;
	}

    /**
	 * Build the request from the service path and credentials.
	 * 
	 * @throws EsriSecurityException
	 */
    protected AuthProvider buildRequest() throws EsriSecurityException {
        // Reads credentials when called, so setCredentials affects every request built afterwards.
        return AuthProvider.create(servicePath, credentials);
    }

	
}
