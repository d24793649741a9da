package com.esri.core.map;

import java.io.IOException;

import org.talvezo.j_2;

/**
 * Flags read from JSON. Any flag absent from the object stays false.
 */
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

	/**
	 * Returns null when the current token is not START_OBJECT. A repeated key keeps its last
	 * value.
	 */
	public static EditCapabilities fromJson(org.a.a.k parser)
			throws j_2, IOException {

		EditCapabilities rc = null;

		org.a.a.n token = parser.j();
		if (token != org.a.a.n.START_OBJECT) {
			return null;
		}

		rc = new EditCapabilities();
		while (parser.d() != org.a.a.n.END_OBJECT) {
			String name = parser.m();
			parser.d();
			if ("enableEditorTracking".equals(name)) {
				rc.enableEditorTracking = parser.H();
			} else if ("enableOwnershipAccessControl".equals(name)) {
				rc.enableOwnershipAccessControl = parser.H();
			} else if ("allowOthersToUpdate".equals(name)) {
				rc.allowOthersToUpdate = parser.H();
			} else if ("allowOthersToDelete".equals(name)) {
				rc.allowOthersToDelete = parser.H();
			} else {
				// skip other elements
				parser.h();
			}
		}

		return rc;
	}
}
