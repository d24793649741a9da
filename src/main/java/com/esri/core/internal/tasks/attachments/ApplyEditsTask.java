/*
 * Posts add, delete and update edits to a service's applyEdits endpoint and turns the JSON reply
 * into three arrays of edit results. execute delegates to parseEditResults. That method sends the
 * form parameters built by the request params object, with credentials from buildRequest, then
 * walks the reply's top-level object one field at a time. Each recognised result field is read as
 * an array of FeatureEditResult, and every other field is skipped.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ApplyEditsTask extends CredentialedTask<FeatureEditResult[][]> {

	private static final long serialVersionUID = 1L;

	@Override
	public FeatureEditResult[][] execute() throws Exception {
		return parseEditResults();
	}

	public ApplyEditsTask(EditParams editParams, String inputURL, UserCredentials credentials,
			TaskCallback<FeatureEditResult[][]> callback) {
		super(editParams, inputURL, credentials, callback);
	}
	

	public ApplyEditsTask(EditParams editParams, String inputURL, UserCredentials credentials) {
		super(editParams, inputURL, credentials);
	}
	

	public FeatureEditResult[][] parseEditResults() throws Exception {
		// Slot 0 holds add results, slot 1 delete results and slot 2 update results. A slot stays
		// null when the reply lacks that field or its value is not an array.
		FeatureEditResult[][] todos = new FeatureEditResult[3][];
		JsonParser jpar = RestRequest.requestPost(servicePath + "/applyEdits", requestParams.toParams(), false, buildRequest());
		ArrayList<FeatureEditResult> list = new ArrayList<FeatureEditResult>();
		// The reply must start with a JSON object; otherwise a ServerException is thrown before
		// any field is read.
		if (!EsriJsonUtils.atObjectStart(jpar)) {
			throw new ServerException("Unable to parse the editing result response.");
		}
		
		while (jpar.nextToken() != JsonToken.END_OBJECT) {
			// Each pass reads the field name, then advances onto its value, so the checks below
			// see the value's first token.
			String fieldName = jpar.getCurrentName();
			jpar.nextToken();
			if ("addResults".equals(fieldName)) {
				if (jpar.getCurrentToken() == JsonToken.START_ARRAY) {
					// One list is reused for all three fields, so it is cleared first to keep
					// results from an earlier field out of this array.
					list.clear();
					while (jpar.nextToken() != JsonToken.END_ARRAY)
						list.add(FeatureEditResult.fromJson(jpar));
					todos[0] = list.toArray(new FeatureEditResult[0]);
				}	
			} else if ("deleteResults".equals(fieldName)) {
				if (jpar.getCurrentToken() == JsonToken.START_ARRAY) {
					list.clear();
					while (jpar.nextToken() != JsonToken.END_ARRAY)
						list.add(FeatureEditResult.fromJson(jpar));
					todos[1] = list.toArray(new FeatureEditResult[0]);
				}	
			} else if ("updateResults".equals(fieldName)) {
				if (jpar.getCurrentToken() == JsonToken.START_ARRAY) {
					list.clear();
					while (jpar.nextToken() != JsonToken.END_ARRAY)
						list.add(FeatureEditResult.fromJson(jpar));
					todos[2] = list.toArray(new FeatureEditResult[0]);
				}	
			} else {
				// Other fields are skipped, including nested objects or arrays, so the loop stays
				// at the top level of the reply.
				jpar.skipChildren();
			}
		}
		// Closing releases the response once the whole object has been read.
		jpar.close();
		return todos;
	}
}
