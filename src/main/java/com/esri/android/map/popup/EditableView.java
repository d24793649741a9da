package com.esri.android.map.popup;

/**
 * An interface that Views may implement to participate in edit mode of the Popup
 * <br>When the Popup enters or exits edit mode, it will call the {@code setEditMode()} of the views in its
 * container. Subclasses can override this to customize what UI gets shown for each mode.
 *
 */
public interface EditableView {
	/**
	 * Receives true on entering edit mode and false on leaving it, and also receives the current
	 * mode when the popup's view is created.
	 */
	public void setEditMode(boolean isEditing);
}
