/*
 * Opens an authenticated input stream on the task URL, with no request parameters. fetchStream
 * rebuilds the URL through the multi-argument URI constructor, which quotes characters that are
 * illegal in a URI, and toASCIIString then encodes any non-ASCII characters.
 */
package com.esri.core.internal.tasks.service;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class DownloadTask extends CredentialedTask
{
	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception
	{
		return fetchStream();
	}

	public DownloadTask(String url, UserCredentials credentials)
	{
		// Passes no request parameters; the raw CredentialedTask type makes execute return Object.
		super(null, url, credentials);
	}
	
	public DownloadTask(String url, UserCredentials credentials, TaskCallback<InputStream> callback)
	{
		super(null, url, credentials, callback);
	}
	
	public InputStream fetchStream() throws Exception
	{
		URL servicePath = new URL(getServicePath());
		// The fragment is passed as null and so is dropped; a URL without an explicit port gives
		// -1, which URI treats as no port. A space in the path, for example, comes out as %20.
		String urlString = new URI(servicePath.getProtocol(), null, servicePath.getHost(), servicePath.getPort(), servicePath.getPath(), servicePath.getQuery(), null).toASCIIString();

		return HttpRequestHelper.requestStream(urlString, null, buildRequest());
	}
}
