/*
 * Requests a map service's /export endpoint with parameters from MapImageParams and returns the
 * response as bytes. execute delegates to exportBytes, which ExportMapTask overrides to change the
 * URL.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

public class ExportTask extends CredentialedTask<byte[]> {

	private static final long serialVersionUID = 1L;

	@Override
	public byte[] execute() throws Exception {
		return exportBytes();
	}

	public ExportTask(MapImageParams mapImageParams, String inputURL, UserCredentials credentials,
			TaskCallback<byte[]> callback) {
		super(mapImageParams, inputURL, credentials, callback);
	}

	public ExportTask(MapImageParams mapImageParams, String inputURL, UserCredentials credentials) {
		super(mapImageParams, inputURL, credentials);
	}

	public byte[] exportBytes() throws Exception {
		// Appends /export to the service path. The last argument to requestBytesFiltered is left
		// null.
		return HttpRequestHelper.requestBytesFiltered(servicePath + "/export", requestParams.toParams(),
				buildRequest(), null);
	}
}
