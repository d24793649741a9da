package com.esri.core.map;

import java.io.Serializable;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureEditResult implements Serializable {

	private static final long serialVersionUID = 1L;

	long objectId;
	String globalId;
	boolean success;

	FeatureEditError error;

	/**
	 * Retrieves an object id of a feature.
	 * 
	 * @return An object id of a feature.
	 */
	public long getObjectId() {
		return objectId;
	}

	/**
	 * Retrieves a global id of a feature.
	 * 
	 * @return A global id of a feature.
	 */
	public String getGlobalId() {
		return globalId;
	}

	/**
	 * Retrieves a success flag indicating whether the edit operation succeeded.
	 * 
	 * @return True if the edit operation succeeded, false otherwise.
	 */
	public boolean getSuccess() {
		return success;
	}

	/**
	 * Retrieves an error object.
	 * 
	 * @return An error object.
	 */
	public FeatureEditError getError() {
		return error;
	}

	/**
	 * Returns null unless the current token is START_OBJECT. An absent objectId leaves 0, which is
	 * distinct from the -1 set below.
	 */
	public static FeatureEditResult fromJson(JsonParser parser)
			throws Exception {

		JsonToken token = parser.getCurrentToken();
		if (token != JsonToken.START_OBJECT) {
			return null;
		}

		FeatureEditResult rc = new FeatureEditResult();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("objectId".equals(name)) {
				try {
					// If this read throws j_2, objectId becomes -1 and parsing continues with the
					// next key instead of failing the whole result.
					rc.objectId = parser.getLongValue();
				} catch (JsonParseException ex) {
					rc.objectId = -1;
				}
			} else if ("globalId".equals(name)) {
				rc.globalId = parser.getText();

			} else if ("success".equals(name)) {
				rc.success = parser.getBooleanValue();
			} else if ("error".equals(name)) {
				// A non-object value here makes FeatureEditError.fromJson return null, leaving
				// error null.
				rc.error = FeatureEditError.fromJson(parser);
			} else {
				// skip other elements
				parser.skipChildren();
			}

		}

		return rc;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FeatureEditResult [objectId=");
		builder.append(objectId);
		builder.append(", globalId=");
		builder.append(globalId);
		builder.append(", success=");
		builder.append(success);
		builder.append(", error=");
		builder.append(error);
		builder.append("]");
		return builder.toString();
	}
}
