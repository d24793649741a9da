/*
 * Holds four edit permission flags that only fromJson fills in, since the class has no setters.
 * Any flag missing from the JSON stays false.
 */
package com.esri.core.map;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class EditCapabilities {

	private boolean enableEditorTracking;
	private boolean enableOwnershipAccessControl;
	private boolean allowOthersToUpdate;
	private boolean allowOthersToDelete;

	public boolean getEnableEditorTracking() {
		return enableEditorTracking;
	}

	public boolean getEnableOwnershipAccessControl() {
		return enableOwnershipAccessControl;
	}

	public boolean getAllowOthersToUpdate() {
		return allowOthersToUpdate;
	}

	public boolean getAllowOthersToDelete() {
		return allowOthersToDelete;
	}

	public static EditCapabilities fromJson(JsonParser parser)
			throws JsonParseException, IOException {

		EditCapabilities rc = null;

		JsonToken token = parser.getCurrentToken();
		// The caller must already have moved the parser onto the object's opening brace; from any
		// other token this returns null without reading.
		if (token != JsonToken.START_OBJECT) {
			return null;
		}

		rc = new EditCapabilities();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			// Steps from the field name to its value so getBooleanValue reads the value. Unknown
			// names fall to skipChildren, which steps over a nested object or array whole so the
			// loop resumes at the next name.
			parser.nextToken();
			if ("enableEditorTracking".equals(name)) {
				rc.enableEditorTracking = parser.getBooleanValue();
			} else if ("enableOwnershipAccessControl".equals(name)) {
				rc.enableOwnershipAccessControl = parser.getBooleanValue();
			} else if ("allowOthersToUpdate".equals(name)) {
				rc.allowOthersToUpdate = parser.getBooleanValue();
			} else if ("allowOthersToDelete".equals(name)) {
				rc.allowOthersToDelete = parser.getBooleanValue();
			} else {
				// skip other elements
				parser.skipChildren();
			}
		}

		return rc;
	}
}
