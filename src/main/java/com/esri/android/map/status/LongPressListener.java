package com.esri.android.map.status;

import java.io.Serializable;

/**
 * <p>
 * Callback interface for receiving long press notifications.
 *
 */
public interface LongPressListener extends Serializable {

	/**
	 * Called when user holds down on MapView
	 *
	 * @param x
	 *            The x-coordinate of touch down point on MapView
	 * @param y
	 *            The y-coordinate of touch down point on MapView
	 * @return true if it does handle the event, otherwise false.
	 */
	public boolean onLongPress(float x, float y);
}
