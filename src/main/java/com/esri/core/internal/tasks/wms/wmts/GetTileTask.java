/*
 * Downloads one WMTS tile as raw bytes, using the GetTileParams the task was built with. fetchTile
 * picks the request form from the encoding in those params, and execute returns its result, so
 * direct calls and callback runs take the same path.
 */
package com.esri.core.internal.tasks.wms.wmts;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

@SuppressWarnings("serial")
public class GetTileTask extends CredentialedTask<byte[]> {

	private static final long serialVersionUID = 1L;

	@Override
	public byte[] execute() throws Exception {
		return fetchTile();
	}

	public GetTileTask(GetTileParams params, String servicePath,
			UserCredentials credentials) {
		super(params, servicePath, credentials);
	}

	public GetTileTask(GetTileParams params, String servicePath,
			UserCredentials credentials, TaskCallback<byte[]> callback) {
		super(params, servicePath, credentials, callback);
	}

	public byte[] fetchTile() throws Exception {
		GetTileParams getTileParams = (GetTileParams) getRequestParams();
		byte[] tile = null;
		switch (getTileParams.getEncoding()) {
		// KVP sends the service path together with the query pairs from toParams.
		case KVP:
			tile = HttpRequestHelper.requestBytesFiltered(servicePath,
					getTileParams.toParams(), buildRequest(), getResponse());
			break;
		case REST:
			// REST ignores the service path. toParams yields only the filled template URL under
			// REST_URL_KEY, so no query map is passed.
			tile = HttpRequestHelper
					.requestBytesFiltered(getTileParams.toParams()
							.get(GetTileParams.REST_URL_KEY), null,
							buildRequest(), getResponse());
			break;
		}
		return tile;
	}
}
