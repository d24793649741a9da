package com.esri.android.map.status;

import java.io.Serializable;

/**
 * <p>
 * Callback interface for receiving single tap notifications.
 *
 */
public interface SingleTapListener extends Serializable {
	
	/**
	 * Called when a singleTap event occurs on MapView
	 *
	 * @param x
	 *            The x-coordinate of the tap
	 * @param y
	 *            The y-coordinate of the tap
	 */
	 public void onSingleTap(float x, float y);
}
