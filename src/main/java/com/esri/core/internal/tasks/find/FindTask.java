/*
 * Sends a find request to a map service and turns the JSON reply into a list of find results. find
 * builds the URL from the service path, sends the parameters from toParams, parses the reply and
 * closes the parser whether parsing succeeds or fails; execute just delegates to find.
 */
package com.esri.core.internal.tasks.find;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.find.FindResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * 
 * Find task.
 *
 */
public class FindTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return find();
	}

	public FindTask(FindParameters requestParams, String serviceUrl,
			UserCredentials credentials, TaskCallback<List<FindResult>> callback) {
		super(requestParams, serviceUrl, credentials, callback);
	}
	
	public FindTask(FindParameters requestParams, String serviceUrl,
			UserCredentials credentials) {
		super(requestParams, serviceUrl, credentials);
	}
	
	public List<FindResult> find() throws Exception {
		JsonParser jsonParser = null;
		try {
			String url = getServicePath() + "/find";
			// toParams throws before anything is sent when the search text is missing.
			jsonParser = RestRequest.requestPost(url, requestParams.toParams(), false, buildRequest());
			
			return parseResults(jsonParser);
		}
		finally {
      if (jsonParser != null) {
        jsonParser.close();
      }
    }
	}
	
	/**
	 * Reads only the "results" array, skipping every other top-level member with its children. The
	 * list is created on the first element, so a missing or empty results array, or a reply that
	 * is not an object, yields null rather than an empty list.
	 */
	private List<FindResult> parseResults(JsonParser p) throws Exception {
		List<FindResult> list = null;
	
		if (EsriJsonUtils.atObjectStart(p)) {
			while (p.nextToken() != JsonToken.END_OBJECT) {
				String name = p.getCurrentName();
				p.nextToken();
				
				if ("results".equals(name)) { 
					if (p.getCurrentToken() == JsonToken.START_ARRAY) {
						while (p.nextToken() != JsonToken.END_ARRAY) {
							if (list == null) {
								list = new ArrayList<FindResult>();
							}
							list.add(FindResult.fromJson(p));
						}
					}
				}
				else {
					p.skipChildren();
				}
			}
		}
		
		return list;
	}
}
