/*
 * Reads one JSON object of six boolean synchronization flags into a read-only holder through the
 * static parse method. Any flag missing from the JSON stays false.
 */
package com.esri.core.layerinfo;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SyncCapabilities {
	private boolean supportsAsync;
	private boolean supportsRegisteringExistingData;
	private boolean supportsSyncDirectionControl;
	private boolean supportsPerLayerSync;
	private boolean supportsPerReplicaSync;
	private boolean supportsRollbackOnFailure;

	public boolean isSupportsAsync() {
		return supportsAsync;
	}

	public boolean isSupportsRegisteringExistingData() {
		return supportsRegisteringExistingData;
	}

	public boolean isSupportsSyncDirectionControl() {
		return supportsSyncDirectionControl;
	}

	public boolean isSupportsPerLayerSync() {
		return supportsPerLayerSync;
	}

	public boolean isSupportsPerReplicaSync() {
		return supportsPerReplicaSync;
	}

	public boolean isSupportsRollbackOnFailure() {
		return supportsRollbackOnFailure;
	}
	
	public static SyncCapabilities parse(JsonParser parser) throws JsonParseException, IOException {
		SyncCapabilities result=null;
		// The parser must already sit on the object's opening brace. On any other token this
		// returns null without advancing, for example on a JSON null.
		if ( parser.getCurrentToken()!=JsonToken.START_OBJECT ) 
			return null;
		result = new SyncCapabilities();
		while ( parser.nextToken()!=JsonToken.END_OBJECT ) {
			String name = parser.getCurrentName();
			// Steps from the field name onto its value. A known key reads a boolean. Any other key
			// goes through skipChildren, which passes over a nested object or array, so the loop
			// stops only at this object's END_OBJECT.
			parser.nextToken();
			if ("supportsAsync".equals(name))
				result.supportsAsync = parser.getBooleanValue();
			else if ("supportsRegisteringExistingData".equals(name))
				result.supportsRegisteringExistingData = parser.getBooleanValue();
			else if ("supportsSyncDirectionControl".equals(name))
				result.supportsSyncDirectionControl = parser.getBooleanValue();
			else if ("supportsPerLayerSync".equals(name))
				result.supportsPerLayerSync = parser.getBooleanValue();
			else if ("supportsPerReplicaSync".equals(name))
				result.supportsPerReplicaSync = parser.getBooleanValue();
			else if ("supportsRollbackOnFailure".equals(name))
				result.supportsRollbackOnFailure = parser.getBooleanValue();
			else
				parser.skipChildren();
		}
		return result;
	}
}
