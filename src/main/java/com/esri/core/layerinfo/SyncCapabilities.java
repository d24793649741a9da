package com.esri.core.layerinfo;

import java.io.IOException;

import org.talvezo.j_2;
import org.talvezo.k;
import org.talvezo.n;

/**
 * Sync options read from a service response. Any flag absent from the JSON stays false.
 */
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
	
	public static SyncCapabilities parse(k parser) throws j_2, IOException {
		SyncCapabilities result=null;
		// Returns null unless the parser is at START_OBJECT. Otherwise fields are read until
		// END_OBJECT.
		if ( parser.j()!=n.START_OBJECT ) 
			return null;
		result = new SyncCapabilities();
		while ( parser.d()!=n.END_OBJECT ) {
			String name = parser.m();
			parser.d();
			if ("supportsAsync".equals(name))
				result.supportsAsync = parser.H();
			else if ("supportsRegisteringExistingData".equals(name))
				result.supportsRegisteringExistingData = parser.H();
			else if ("supportsSyncDirectionControl".equals(name))
				result.supportsSyncDirectionControl = parser.H();
			else if ("supportsPerLayerSync".equals(name))
				result.supportsPerLayerSync = parser.H();
			else if ("supportsPerReplicaSync".equals(name))
				result.supportsPerReplicaSync = parser.H();
			else if ("supportsRollbackOnFailure".equals(name))
				result.supportsRollbackOnFailure = parser.H();
			else
				parser.h();
		}
		return result;
	}
}
