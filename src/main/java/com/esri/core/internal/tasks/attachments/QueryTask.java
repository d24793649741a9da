/*
 * Runs a layer query and returns the whole JSON response as a String. The URL gains the same
 * /dynamicLayer segment as the streaming query when the parameters carry a layer. The parser is
 * closed in the finally block whether reading succeeds or fails.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.JsonParser;

public class QueryTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return queryJson();
	}

	public QueryTask(QueryParameters qp, String inputURL, UserCredentials credentials) {
		super(qp, inputURL, credentials);
	}

	public String queryJson() throws Exception {
		JsonParser json = null;
		try
		{
		  QueryParameters qp = (QueryParameters) requestParams;
		  json = RestRequest.requestJsonPlain(servicePath + (qp.hasLayer()?"/dynamicLayer":"") + "/query", requestParams.toParams(), buildRequest());
		  // The returned text is re-serialized from the parsed tree rather than copied from the
		  // response byte for byte.
		  return new ObjectMapper().readTree(json).toString();
		}
		finally{
		  // json is still null if the request itself throws, so this check avoids a
		  // NullPointerException in the finally block.
		  if(json != null)json.close();
		}
	}
}
