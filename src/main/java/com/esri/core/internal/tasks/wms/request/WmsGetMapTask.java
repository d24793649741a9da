package com.esri.core.internal.tasks.wms.request;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * WmsGetMapTask performs the get map operation.
 */
public class WmsGetMapTask extends CredentialedTask<byte[]> {

	private static final long serialVersionUID = 1L;
	private String baseUrl = null;
	private Map<String, String> extraParams = null;

	@Override
	public byte[] execute() throws Exception {
		return fetchImage();
	}

	/**
	 * Splits any query string off servicePath after the parameter checks. For example,
	 * "svc?map=a&x" gives baseUrl "svc" and extraParams {map=a, x=""}.
	 */
	public WmsGetMapTask(WmsGetMapRequest params, String servicePath, UserCredentials userCredentials, TaskCallback<byte[]> callback) {
		super(params, servicePath, userCredentials, callback);

		if (params == null) {
			throw new ServerException("The WMS get map task requires input parameters");
		}

		if (!params.isPost()) {
			throw new ServerException(
					"At least one parameter is missing or incorrect. The parameter " + "might be version number, layer names, spatial reference, bounds, width or height. ");
		}

		if (this.servicePath.contains("?")) {
			String[] components = this.servicePath.split("\\?");
			baseUrl = components[0];
			if (components.length == 2) {
				String[] parameterPairs = components[1].split("&");
				extraParams = new HashMap<String, String>();
				for (int i = 0; i < parameterPairs.length; i++) {
					String[] pair = parameterPairs[i].split("=");
					extraParams.put(pair[0], pair.length == 1 ? "" : pair[1]);
				}
			}
		}
	}

	public WmsGetMapTask(WmsGetMapRequest params, String servicePath, UserCredentials userCredentials) {
		this(params, servicePath, userCredentials, null);
	}

	/**
	 * Fetches the map image.
	 * 
	 * @return image
	 * @throws Exception
	 *             if the request fails
	 */
	public byte[] fetchImage() throws Exception {
		// Merge the query parameters taken from the service url.
		Map<String, String> params = requestParams.toParams();
		if (extraParams != null) {
			// Query values from the url replace request parameters with the same key.
			params.putAll(extraParams);
		}
		byte[] result = com.esri.core.internal.auth.HttpRequestHelper.requestBytesWithAuth(baseUrl == null ? servicePath : baseUrl, params, buildRequest());

		return result;
	}
}
