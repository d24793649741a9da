/*
 * Requests an image service's exportImage endpoint with parameters from ImageParams and returns
 * the raw response as bytes. execute delegates to exportImageBytes.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

public class ExportImageTask extends CredentialedTask<byte[]> {

	private static final long serialVersionUID = 1L;

	@Override
	public byte[] execute() throws Exception {
		return exportImageBytes();
	}

	public ExportImageTask(ImageParams params, String inputURL, UserCredentials credentials,
			TaskCallback<byte[]> callback) {
		super(params, inputURL, credentials, callback);
	}

	public ExportImageTask(ImageParams params, String inputURL, UserCredentials credentials) {
		super(params, inputURL, credentials);
	}

	public byte[] exportImageBytes() throws Exception {
		// The URL is the service path plus /exportImage. The map from toParams carries f=image and
		// whichever rendering options were set.
		return HttpRequestHelper.requestBytesWithAuth(servicePath + "/exportImage", requestParams.toParams(),
				buildRequest());
	}
}
