/*
 * Requests a renderer from a service's generateRenderer endpoint and returns it, parsed from the
 * JSON reply. execute delegates to generateRenderer, which builds the URL from the service path
 * and sends the parameters from toParams.
 */
package com.esri.core.internal.tasks.renderer;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.renderer.Renderer;
import com.esri.core.security.UserCredentials;

public class GenerateRendererTask extends CredentialedTask {
	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return generateRenderer();
	}
	
	public GenerateRendererTask(RequestParams requestParams, String serviceUrl,
			UserCredentials credentials) {
		// Without a callback, null is passed on as the callback.
		super(requestParams, serviceUrl, credentials, null);
	}

	public GenerateRendererTask(RequestParams requestParams, String serviceUrl,
			UserCredentials credentials, TaskCallback callback) {
		super(requestParams, serviceUrl, credentials, callback);
	}
	
	public Renderer generateRenderer() throws Exception {
		String url = getServicePath() + "/generateRenderer";
		return EsriJsonUtils.readFeatureRenderer(RestRequest.requestJsonWithAuth(url, requestParams.toParams(),
				buildRequest()));
	}
}
