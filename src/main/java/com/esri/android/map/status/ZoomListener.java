package com.esri.android.map.status;

import java.io.Serializable;

/**
 * <p>
 * Callback interface for receiving zoom status notifications. This listener will be called when a pinch zoom out or in
 * gesture is detected.
 * 
 * 
 */
public interface ZoomListener extends Serializable {

	/**
	 * Called when a pinch zoom in event occurs.
	 * 
	 * @param farUpperLeft_x
	 *            The x-coordinate of far upper-left point of the MapView.
	 * @param farUpperLeft_y
	 *            The y-coordinate of far upper-left point of the MapView.
	 * @param scaleFactor
	 *            The scale-factor indicates how many times it zooms in.
	 */
	public void onZoomIn(float farUpperLeft_x, float farUpperLeft_y, double scaleFactor);

	/**
	 * Called when a pinch zoom out event occurs.
	 * 
	 * @param farUpperLeft_x
	 *            The x-coordinate of far upper-left point of the MapView.
	 * @param farUpperLeft_y
	 *            The y-coordinate of far upper-left point of the MapView.
	 * @param scaleFactor
	 *            The scale-factor indicates how many times it zooms out.
	 */
	public void onZoomOut(float farUpperLeft_x, float farUpperLeft_y, double scaleFactor);
}
