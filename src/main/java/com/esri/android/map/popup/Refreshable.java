package com.esri.android.map.popup;

/**
 * An interface that Views may implement to refresh their content from the Popup's associated Graphic
 * <br>When the Popup's view is created or refreshed, it will call the {@code refresh()} of the views in its
 * container. Subclasses can override this to re-populate their data.
 *
 */
public interface Refreshable {
	/**
	 * Called on each view when the popup's scroll view is created and on every refreshView.
	 */
	public void refresh();
}
