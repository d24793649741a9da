/*
 * Holds the error code and description for one feature edit. It is either built directly or read
 * from a JSON object by fromJson, and toString renders both values.
 */
package com.esri.core.map;

import java.io.Serializable;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureEditError implements Serializable {
	private static final long serialVersionUID = 1L;

	int code;
	String description;

	/**
	 * Package-private so fromJson can create an empty instance and fill it in. The code stays 0
	 * and the description stays null when absent from the JSON.
	 */
	FeatureEditError() {
	}

	public FeatureEditError(int code, String description) {
		this.description = description;
		this.code = code;
	}

	/**
	 * Retrieves an error code.
	 * 
	 * @return An error code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Retrieves an error description.
	 * 
	 * @return An error description.
	 */
	public String getDescription() {
		return description;
	}

	public static FeatureEditError fromJson(JsonParser parser)
			throws Exception {

		JsonToken token = parser.getCurrentToken();
		if (token != JsonToken.START_OBJECT) {
			return null;
		}

		FeatureEditError rc = new FeatureEditError();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();

			if ("code".equals(name)) {
				// Reads the number that the preceding nextToken moved to. Fields other than code
				// and description are skipped whole.
				rc.code = parser.getIntValue();
			} else if ("description".equals(name)) {
				rc.description = parser.getText();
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
		builder.append("FeatureEditError [code=");
		builder.append(code);
		builder.append(", description=");
		builder.append(description);
		builder.append("]");
		return builder.toString();
	}

}
