package com.esri.android.map.status;

import java.io.Serializable;

/**
 * <p>
 * Callback interface for receiving rotation and scale status notifications. This listener will be called when a
 * rotate move or zoom gesture is detected.
 * 
 * 
 */
public interface RotateScaleListener extends Serializable {

	/**
	 * Called when a rotate move starts.
	 * 
	 * @param focuspoint_x
	 *            the screen X value of the focus point.
	 * @param focuspoint_y
	 *            the screen Y value of the focus point.
	 * @param pt1Cur_x
	 *            the X value of a current point.
	 * @param pt1Cur_y
	 *            the Y value of a current point.
	 * @param rotateAngle
	 *            the angle in rotate state.
	
	 */
	public void onRotateStart(float focuspoint_x, float focuspoint_y, float pt1Cur_x, float pt1Cur_y, double rotateAngle);

	/**
	 * Called when a rotate moves.
	 * 
	 * @param focuspoint_x
	 *            the screen X value of the focus point.
	 * @param focuspoint_y
	 *            the screen Y value of the focus point.
	 * @param pt1Cur_x
	 *            the X value of a current point.
	 * @param pt1Cur_y
	 *            the Y value of a current point.
	 * @param rotateAngle
	 *            the angle in rotate state.
	
	 */
	public void onRotateUpdate(float focuspoint_x, float focuspoint_y, float pt1Cur_x, float pt1Cur_y, double rotateAngle);

	/**
	 * Called when a rotate is done.
	 * 
	 * @param focuspoint_x
	 *            the screen X value of the focus point.
	 * @param focuspoint_y
	 *            the screen Y value of the focus point.
	 * @param pt1Cur_x
	 *            the X value of a current point.
	 * @param pt1Cur_y
	 *            the Y value of a current point.
	 * @param rotateAngle
	 *            the angle in rotate state.
	
	 */
	public void onRotateEnd(float focuspoint_x, float focuspoint_y, float pt1Cur_x, float pt1Cur_y, double rotateAngle);

	/**
	 * Called when a scale move starts.
	 * 
	 * @param focuspoint_x
	 *            the screen X value of the focus point.
	 * @param focuspoint_y
	 *            the screen Y value of the focus point.
	 * @param pt1Cur_x
	 *            the X value of a current point.
	 * @param pt1Cur_y
	 *            the Y value of a current point.
	 * @param scaleFactor
	 *            the scale factor.
	 */
	public void onScaleStart(float focuspoint_x, float focuspoint_y, float pt1Cur_x, float pt1Cur_y, double scaleFactor);

	/**
	 * Called when a scale moves.
	 * 
	 * @param focuspoint_x
	 *            the screen X value of the focus point.
	 * @param focuspoint_y
	 *            the screen Y value of the focus point.
	 * @param pt1Cur_x
	 *            the X value of a current point.
	 * @param pt1Cur_y
	 *            the Y value of a current point.
	 * @param scaleFactor
	 *            the scale factor.
	 */
	public void onScaleUpdate(float focuspoint_x, float focuspoint_y, float pt1Cur_x, float pt1Cur_y, double scaleFactor);

	/**
	 * Called when a scale is done.
	 * 
	 * @param focuspoint_x
	 *            the screen X value of the focus point.
	 * @param focuspoint_y
	 *            the screen Y value of the focus point.
	 * @param pt1Cur_x
	 *            the X value of a current point.
	 * @param pt1Cur_y
	 *            the Y value of a current point.
	 * @param scaleFactor
	 *            the scale factor.
	 */
	public void onScaleEnd(float focuspoint_x, float focuspoint_y, float pt1Cur_x, float pt1Cur_y, double scaleFactor);
}
