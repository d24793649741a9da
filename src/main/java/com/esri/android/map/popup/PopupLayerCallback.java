/*
 * Answers, for each graphic, whether it is editable, deletable and shareable.
 */
package com.esri.android.map.popup;

import com.esri.core.map.Graphic;

public interface PopupLayerCallback {
	public boolean isEditable(Graphic graphic);

	public boolean isDeletable(Graphic graphic);

	public boolean isShareable(Graphic graphic);
}
