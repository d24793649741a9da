package com.esri.core.tasks.geoprocess;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

/**
 * Class for Geoprocessing job resource.
 * 
 * <pre>
 * Sample Json:
 * {
 * "results": [
 * {...},// List of parameters 
 * …..            
 * ],
 * "messages": [
 * {...}, // List of messages
 * …..
 * ]
 * }
 * </pre>
 * 
 */
public class GPExecuteResult {
	/**
	 * Each array stays null if its key is absent or its value is not an array.
	 */
	private GPParameter[] results;
	private GPMessage[] messages;
	
	/**
	 * Get the results of the job.
	 * @return An array of parameters. May be null.
	 */
	public GPParameter[] getResults(){
		return this.results;
	}
	
	/**
	 * Get the messages of the job.
	 * @return An array of messages. May be null.
	 */
	public GPMessage[] getMessages(){
		return this.messages;
	}
	
	/**
	 * Parses an instance of GPJobResource from a JSON stream.
	 * @param jsonParser
	 *            json parsing stream 
	 * @return Parsing result
	 * @throws Exception 
	 */
	public static GPExecuteResult parse(JsonParser jsonParser)
			throws Exception {
		if (!EsriJsonUtils.atObjectStart(jsonParser)) {
			throw new ServerException("Unable to parse the Response for this GPJobResource.");
		}
		GPExecuteResult r = new GPExecuteResult();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String curName = jsonParser.getCurrentName();
            jsonParser.nextToken();

            if ("results".equals(curName)) {
				// A non-array results value, such as null, is handed to the else-style handling,
				// and results stays null.
				if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
					jsonParser.skipChildren();
					continue;
				}
				ArrayList<GPParameter> l = new ArrayList<GPParameter>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					// parseParameter may return null, so the results array can hold null entries.
					l.add(GPParameter.parseParameter(jsonParser));
				}
				// An empty JSON array gives a zero-length array, not null.
				r.results = l.toArray(new GPParameter[0]);
            } else if ("messages".equals(curName)) {
				if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
					jsonParser.skipChildren();
					continue;
				}
				ArrayList<GPMessage> l = new ArrayList<GPMessage>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					l.add(GPMessage.parseMessage(jsonParser));
				}
				// An empty JSON array gives a zero-length array, not null.
				r.messages = l.toArray(new GPMessage[0]);
            } else {
				jsonParser.skipChildren();
			}
		}
		return r;
	}
}
