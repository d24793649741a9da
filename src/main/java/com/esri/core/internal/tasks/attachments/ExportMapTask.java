/*
 * Sends a map export request to the path returned by getServicePath and returns the filtered
 * response bytes. It overrides exportBytes so that, unlike ExportTask, no /export suffix is added.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

public class ExportMapTask extends ExportTask {

	private static final long serialVersionUID = 1L;

	@Override
	public byte[] execute() throws Exception {
		// This repeats the parent's delegation; either way the overridden exportBytes below runs.
		return exportBytes();
	}

	public ExportMapTask(MapImageParams mapImageParams, String inputURL, UserCredentials credentials) {
		super(mapImageParams, inputURL, credentials);
	}

	public ExportMapTask(MapImageParams mapImageParams, String inputURL, UserCredentials credentials, TaskCallback<byte[]> callback) {
		super(mapImageParams, inputURL, credentials, callback);
	}

	@Override
	public byte[] exportBytes() throws Exception {
		// No suffix is appended to the path, and the last argument to requestBytesFiltered is
		// null, as in the parent.
		return HttpRequestHelper.requestBytesFiltered(getServicePath(), requestParams.toParams(), buildRequest(), null);
	}
}
