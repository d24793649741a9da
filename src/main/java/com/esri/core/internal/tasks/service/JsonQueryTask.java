/*
 * Fetches JSON from a URL and turns it into a SyncResponse. Any query string on the URL is split
 * into pairs and merged into the request parameters together with f=json, and the request is then
 * sent to the URL without its query part. Every exception inside fetchJson, including a malformed
 * URL, is returned wrapped in a SyncResponse instead of being thrown.
 */
package com.esri.core.internal.tasks.service;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.SyncResponse;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class JsonQueryTask extends CredentialedTask
{
	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception
	{
		return fetchJson();
	}

	public JsonQueryTask(String url, UserCredentials credentials)
	{
		super(null, url, credentials);
	}
	
	public JsonQueryTask(String url, UserCredentials credentials, TaskCallback<SyncResponse> callback)
	{
		super(null, url, credentials, callback);
	}
	
	public SyncResponse fetchJson() throws EsriSecurityException, Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SyncResponse result = null;	
		// "f" is put before the query pairs, so a query pair named f overwrites it.
		params.put("f", "json");
		
		String url = getServicePath();
		String requestUrl = url;
		
		try
		{
			String query = new URL(url).getQuery();
			
			// merge the url's query parameters into the request parameters
			if (query!=null && query.length()>0)
			{
				// Example: "a=1&b=&c" gives a mapped to "1", and both b and c mapped to "". The
				// values are not URL-decoded, and "x=1=2" keeps only "1".
				String [] queryStrings = query.split("&");
				
				for (String queryString : queryStrings)
				{
					String [] keyValuePair = queryString.split("=");
					
					params.put(keyValuePair[0], keyValuePair.length>1 ? keyValuePair[1] : "");
				}
				
				// The query is stripped from the first '?' onward.
				requestUrl = url.substring(0, url.indexOf('?'));
			}
			
			JsonParser json = RestRequest.requestJsonWithAuth(requestUrl, params, buildRequest());
			result = SyncResponse.fromJson(json);
			
			// if update url did not set, use url
			if (result.getUpdateUrl()==null)
				result.setUpdateUrl(url);
			
			json.close();
		}
		catch (Exception e)
		{
			// On this path the JSON parser, if one was opened, is not closed.
			result = new SyncResponse(e);
		}
		
		return result;
	}
}
