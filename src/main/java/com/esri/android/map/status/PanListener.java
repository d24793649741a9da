package com.esri.android.map.status;

import java.io.Serializable;

/**
 * <p>
 * Callback interface for receiving pan status notifications. This listener will be called when a pan gesture
 * is detected.
 * 
 * 
 */
public interface PanListener extends Serializable {

	/**
	 * Called when a drag starts.
	 * 
	 * @param from_x
	 *            the screen X value of the point on which the pan starts
	 * @param from_y
	 *            the screen Y value of the point on which the pan starts
	 * @param to_x
	 *            the screen X value of the point on which the pan goes
	 * @param to_y
	 *            the screen Y value of the point on which the pan goes
	 */
	public void onDragStart(float from_x, float from_y, float to_x, float to_y);

	/**
	 * Called when a drag moves.
	 * 
	 * @param from_x
	 *            the screen X value of the point on which the drag starts.
	 * @param from_y
	 *            the screen Y value of the point on which the drag starts.
	 * @param to_x
	 *            the screen X value that the event currently at at the moment.
	 * @param to_y
	 *            the screen Y value that the event currently at at the moment.
	 */
	public void onDragMove(float from_x, float from_y, float to_x, float to_y);

	/**
	 * Called when a drag ends.
	 * 
	 * @param from_x
	 *            the screen X value of the point on which the drag starts.
	 * @param from_y
	 *            the screen Y value of the point on which the drag starts.
	 * @param to_x
	 *            the screen X value of the point on which the drag ends.
	 * @param to_y
	 *            the screen Y value of the point on which the drag ends.
	 */
	public void onDragEnd(float from_x, float from_y, float to_x, float to_y);

	/**
	 * Called when a drag is cancelled.
	 * 
	 * @param from_x
	 *            the screen X value of the point on which the drag starts.
	 * @param from_y
	 *            the screen Y value of the point on which the drag starts.
	 * @param to_x
	 *            the screen X value of the point on which the cancel event occurs.
	 * @param to_y
	 *            the screen Y value of the point on which the cancel event occurs.
	 */
	public void onDragCancel(float from_x, float from_y, float to_x, float to_y);

}
