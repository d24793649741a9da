/*
 * Touches go through onTouch to a GestureHandler, which calls back the listener methods here.
 * Pinch down records pointer, angle and distance baselines; each move classifies the pinch once
 * and then scales or rotates relative to the previous step, and pinch up finishes and clears them.
 * A double-tap drag runs a Timer that keeps applying zoomFactor until stopZoom, and a long press
 * picks a mode that the drag and release handlers check before panning.
 */
package com.esri.android.map;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns detected gestures into MapView pans, pinch scaling and rotation, double-tap and one-finger
 * zoom, magnifier moves and PopupWindowCallout touch moves.
 */
public class MapTouchHandler implements View.OnTouchListener, GestureHandler.GestureListener {

	/**
	 * Runs on the Timer's thread every 16 ms and reads zoomFactor on each tick, so drags change
	 * the zoom speed without rescheduling.
	 */
	private class ZoomTask extends TimerTask {
		@Override
		public void run() {
			mapView.zoomByFactor(zoomFactor);
		}
	}

	/**
	 * The minimum angle to detect rotation
	 */
	public static final int PINCH_ZOOM_TOLERANECE_INDEGREE = 60;

	public static final int SENSITIVITY_TOLERANCE_INPIXEL = 5;

	/**
	 * Bounds on the drag-to-height ratio; after the division by 10 the per-tick factor stays
	 * within 0.975 to 1.025.
	 */
	private static final float ZOOM_STEP_MIN = -0.25f;
	private static final float ZOOM_STEP_MAX = 0.25f;

	private final GestureHandler gestures;
	private final MapView mapView;
	Timer zoomTimer;
	/**
	 * Distance between the pointers at the last scale step; NaN makes computeScaleRatio return 1.
	 */
	private float pinchDistance = Float.NaN;
	private float zoomFactor = 1.0f;
	private boolean doubleTapZooming = false;
	/**
	 * Stays true until release, unlike doubleTapZooming, so onDoubleTapDragUp can skip the plain
	 * double-tap zoom in.
	 */
	private boolean zoomStarted = false;
	private double previousAngle = Double.NaN;
	private boolean calloutHidden = false;
	/**
	 * Set once detectRotation classifies a pinch and cleared by the next pinch down; scaling keeps
	 * the result, true when the pointers moved along the line between them, which drops the angle
	 * change.
	 */
	private boolean rotating = false;
	private boolean scaling = false;
	/**
	 * Sizes of the default display, not of the view, used for the magnifier edge bands and for
	 * one-finger zoom.
	 */
	private float viewWidth;
	private float viewHeight;
	private float prevPointer0X = Float.NaN;
	private float prevPointer0Y = Float.NaN;
	private float prevPointer1X;
	private float prevPointer1Y;
	private double startAngleRad = Double.NaN;
	private double startAngleDeg;
	/**
	 * Set by a long press: dragMode when the magnifier is on, sketchMode when a callout was
	 * touched; drags then move the pivot or the callout.
	 */
	private boolean dragMode = false;
	private boolean sketchMode;
	/**
	 * Edge band in pixels where a magnifier drag pans the map; doubled to 140 on 320 dpi displays.
	 */
	private int edgeMargin = 70;
	/**
	 * Per-move pan step near an edge is the size of the extent's minimum coordinate divided by this: a MinX of
	 * 30000 gives 200 map units.
	 */
	private int zoomDivisor = 150;

	public MapTouchHandler(Context context, MapView mapView) {
		gestures = new GestureHandler(context, this);
		this.mapView = mapView;

		initDisplay(context);
	}

	private void initDisplay(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		viewHeight = wm.getDefaultDisplay().getHeight();
		viewWidth = wm.getDefaultDisplay().getWidth();
		if (dm.densityDpi == 320) // high resolution
		{
			edgeMargin = 2 * edgeMargin;
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
		mapView.setInteractionEnabled(true);
		if (mapView.showMagnifierOnLongPress & dragMode) {
			mapView.setPivot(to.getX(), to.getY());
			if (mapView.allowMagnifierToPanMap) {
				Point centerPt = mapView.getCenter();

				// calculate the new center
				double angle1 = 0;
				double angle2 = 0;
				Envelope ext = new Envelope();
				mapView.getExtent().queryEnvelope(ext);
				angle1 = Math.abs(ext.getMinX()) / zoomDivisor;
				angle2 = Math.abs(ext.getMinY()) / zoomDivisor;

				// Near the right edge the x step keeps its sign, near the left it is negated, and
				// elsewhere it is zeroed; y is negated near the bottom and kept near the top.
				// Example: with width 1080, x 1050 is 30 pixels from the right edge, inside 70, so
				// x moves by +|MinX|/150.
				if (viewWidth - to.getX() < edgeMargin) {

				} else if (to.getX() < edgeMargin) {
					angle1 = -angle1;
				} else {
					angle1 = 0;
				}
				if (viewHeight - to.getY() < edgeMargin) {
					angle2 = -angle2;
				} else if (to.getY() < edgeMargin) {

				} else {
					angle2 = 0;
				}
				// Only a finger in an edge band recenters the map.
				if (angle1 != 0 || angle2 != 0) {
					mapView.centerAt(new Point(centerPt.getX() + angle1,
							centerPt.getY() + angle2), false);
				}

			}
		} else {
			if (sketchMode) {
				PopupWindowCallout.onTouchMove(mapView, to);
			} else {
				mapView.panFromTo(from.getX(), from.getY(), to.getX(), to
						.getY(), false);
			}
		}
		return true;

	}

	public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
		mapView.setInteractionEnabled(false);
		if (mapView.showMagnifierOnLongPress && dragMode) {
			mapView.resetGesture();
			dragMode = false;
		} else {
			if (sketchMode) {
				PopupWindowCallout.onTouchRelease(mapView, to);
				sketchMode = false;
			} else {
				// The pan listener hears the end of the drag after the final pan.
				if (this.mapView.panListener == null) {
					mapView.panFromTo(from.getX(), from.getY(), to.getX(), to
							.getY(), true);
				} else {
					mapView.panFromTo(from.getX(), from.getY(), to.getX(), to
							.getY(), true);
					this.mapView.panListener.onDragEnd(from.getX(), from.getY(), to
							.getX(), to.getY());
				}
			}
		}
		return true;
	}

	/**
	 * Sets the baselines that onPinchPointersMove compares against and clears rotating so the next
	 * moves classify the pinch afresh; the callout hidden here comes back on pinch up.
	 */
	public boolean onPinchPointersDown(MotionEvent motionEvent) {

		hideCallout();
		float pointer0X = motionEvent.getX(0);
		float pointer0Y = motionEvent.getY(0);
		float pointer1X = motionEvent.getX(1);
		float pointer1Y = motionEvent.getY(1);
		mapView.updateGestureCenter(pointer0X, pointer0Y, pointer1X, pointer1Y);

		mapView.setInteractionEnabled(true);

		previousAngle = Double.NaN;
		pinchDistance = Float.NaN;

		prevPointer0X = motionEvent.getX(0);
		prevPointer0Y = motionEvent.getY(0);
		prevPointer1X = motionEvent.getX(1);
		prevPointer1Y = motionEvent.getY(1);

		startAngleRad = Math.atan2(prevPointer1Y - prevPointer0Y,
				prevPointer1X - prevPointer0X);

		rotating = false;
		startAngleDeg = Math.toDegrees(startAngleRad);
		previousAngle = startAngleDeg;
		pinchDistance = (float) Math.sqrt((prevPointer1Y - prevPointer0Y)
				* (prevPointer1Y - prevPointer0Y)
				+ (prevPointer1X - prevPointer0X)
				* (prevPointer1X - prevPointer0X));

		return true;
	}

	public boolean onPinchPointersMove(MotionEvent motionEvent) {

		float pointer0X = motionEvent.getX(0);
		float pointer0Y = motionEvent.getY(0);
		float pointer1X = motionEvent.getX(1);
		float pointer1Y = motionEvent.getY(1);

		if (!rotating) {
			scaling = detectRotation(pointer0X, pointer0Y, pointer1X, pointer1Y);
		}

		// Updated only after detectRotation, which measures this move from the previous positions.
		prevPointer0X = pointer0X;
		prevPointer0Y = pointer0Y;

		prevPointer1X = pointer1X;
		prevPointer1Y = pointer1Y;
		
		if (rotating) {
			// A scaling pinch gets a zero angle delta, so only its scale changes.
			double deltaAngle = (!scaling) ? this.computeAngleDelta(
					pointer0X, pointer0Y, pointer1X, pointer1Y) : 0;
			float scalingFactor = computeScaleRatio(
					pointer0X, pointer0Y, pointer1X, pointer1Y);
			this.mapView.scaleAndRotate(pointer0X, pointer0Y,
					pointer1X, pointer1Y, scalingFactor, deltaAngle, (!scaling) ? true : false);
		} else {

			// Until classification the baselines follow the fingers, so the first applied step
			// measures from the latest positions, not from pinch down.
			startAngleDeg = Math.toDegrees(Math.atan2(prevPointer1Y
					- prevPointer0Y, prevPointer1X - prevPointer0X));
			// Use current rotation angle as the delta angle in the next cycle
			previousAngle = startAngleDeg;
			pinchDistance = (float) Math.sqrt((prevPointer1Y - prevPointer0Y)
					* (prevPointer1Y - prevPointer0Y)
					+ (prevPointer1X - prevPointer0X)
					* (prevPointer1X - prevPointer0X));
		}

		return true;
	}

	/**
	 * GestureHandler calls this only with two or more pointers down, so index 1 exists; clearing
	 * the baselines afterwards makes a stray move give ratio 1 and angle 0.
	 */
	public boolean onPinchPointersUp(MotionEvent motionEvent) {
		mapView.setInteractionEnabled(false);

		float pointer0X = motionEvent.getX(0);
		float pointer0Y = motionEvent.getY(0);
		float pointer1X = motionEvent.getX(1);
		float pointer1Y = motionEvent.getY(1);
		float scalingRatio = computeScaleRatio(pointer0X, pointer0Y, pointer1X,
				pointer1Y);
		this.mapView.finishGesture(pointer0X, pointer0Y, pointer1X, pointer1Y,
				scalingRatio);
		pinchDistance = Float.NaN;
		previousAngle = Double.NaN;
		PopupWindowCallout.updateAll(mapView);

		showCallout();

		if (mapView.showMagnifierOnLongPress) {
			mapView.resetGesture();
			dragMode = false;
		}

		return true;
	}

	/**
	 * Compares each pointer's direction of movement with the start angle of the pointer line, all
	 * folded into 0 to 180 degrees. Example: pointers at (100,100) and (300,100) give 0; pointer 1
	 * moving to (320,102) heads about 5.7 degrees, within 60, so true (scaling); moving to
	 * (300,130) heads 90, so false (rotation).
	 */
	private boolean detectRotation(float pointer0X, float pointer0Y,
			float pointer1X, float pointer1Y) {

		boolean ret = false;

		int pointer0Dist = (int) Math.sqrt((pointer0Y - prevPointer0Y)
				* (pointer0Y - prevPointer0Y) + (pointer0X - prevPointer0X)
				* (pointer0X - prevPointer0X));
		int pointer1Dist = (int) Math.sqrt((pointer1Y - prevPointer1Y)
				* (pointer1Y - prevPointer1Y) + (pointer1X - prevPointer1X)
				* (pointer1X - prevPointer1X));

		if (pointer0Dist < SENSITIVITY_TOLERANCE_INPIXEL
				&& pointer1Dist < SENSITIVITY_TOLERANCE_INPIXEL) {
			// Interpreting gesture as translation
			ret = false;
		} else {

			double angle0 = Math.toDegrees(Math.atan2(pointer0Y
					- prevPointer0Y, pointer0X - prevPointer0X));
			if (angle0 < 0) {
				angle0 += 180;
			}
			double angle1 = Math.toDegrees(Math.atan2(pointer1Y
					- prevPointer1Y, pointer1X - prevPointer1X));
			if (angle1 < 0) {
				angle1 += 180;
			}

			if (startAngleDeg < 0) {
				startAngleDeg += 180;
			}

			// Distances are truncated, so 0 means under one pixel; every branch sets rotating, so
			// each pinch is classified once.
			if (pointer0Dist == 0
					&& Math.abs(angle1 - startAngleDeg) < PINCH_ZOOM_TOLERANECE_INDEGREE) {
				this.rotating = true;
				ret = true;
			} else if (pointer1Dist == 0
					&& Math.abs(angle0 - startAngleDeg) < PINCH_ZOOM_TOLERANECE_INDEGREE) {
				this.rotating = true;
				ret = true;
			} else if (Math.abs(angle1 - startAngleDeg) < PINCH_ZOOM_TOLERANECE_INDEGREE
					&& Math.abs(angle0 - startAngleDeg) < PINCH_ZOOM_TOLERANECE_INDEGREE) {
				this.rotating = true;
				ret = true;
			} else {
				this.rotating = true;
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Previous minus current angle, after which the current angle becomes the baseline: 30 to 25
	 * degrees gives 5.
	 */
	private double computeAngleDelta(float pointer0X, float pointer0Y,
			float pointer1X, float pointer1Y) {

		double currentAngle = Math.toDegrees(Math.atan2(pointer1Y - pointer0Y,
				pointer1X - pointer0X));
		double deltaAngle = 0;
		if (!Double.isNaN(previousAngle)) {
			deltaAngle = previousAngle - currentAngle;
		}

		previousAngle = currentAngle;
		return deltaAngle;
	}

	/**
	 * Ratios are step to step: a 200-pixel baseline and a 250-pixel distance give 1.25, and 250
	 * becomes the new baseline.
	 */
	private float computeScaleRatio(float pointer0X, float pointer0Y,
			float pointer1X, float pointer1Y) {

		float scalingRatio = 1.0f;
		float dx = Math.abs(pointer1X - pointer0X);
		float dy = Math.abs(pointer1Y - pointer0Y);
		float newDist = (float) Math.sqrt(dx * dx + dy * dy);
		if (!Float.isNaN(pinchDistance)) {
			scalingRatio = newDist / pinchDistance;
		}
		pinchDistance = newDist;
		return scalingRatio;
	}

	public boolean onDoubleTap(MotionEvent motionEvent) {
		mapView.setInteractionEnabled(false);
		mapView.zoomInAt(motionEvent.getX(), motionEvent.getY(), true);

		return true;
	}

	public void onMultiPointersSingleTap(MotionEvent motionEvent) {

		mapView.setInteractionEnabled(false);
		mapView.zoomOut();
	}

	/**
	 * The long-press listener goes first; a mode is chosen only when none is set or it returns
	 * false. sketchMode is cleared first so an earlier press cannot leave drags moving a callout.
	 */
	public void onLongPress(MotionEvent motionEvent) {
		sketchMode = false;
		if (mapView.longPressListener == null
				|| !mapView.longPressListener.onLongPress(motionEvent.getX(),
						motionEvent.getY())) {
			if (mapView.showMagnifierOnLongPress) {
				dragMode = true;
				mapView.setPivot(motionEvent.getX(), motionEvent.getY());
			} else {
				if (PopupWindowCallout.findTouched(motionEvent)) {
					sketchMode = true;
				}
			}
		}
	}

	public boolean onLongPressUp(MotionEvent motionEvent) {
		if (mapView.showMagnifierOnLongPress) {
			mapView.resetGesture();
			dragMode = false;
		}
		return true;
	}

	public boolean onSingleTap(MotionEvent motionEvent) {

		if (mapView.singleTapListener != null) {
			mapView.singleTapListener.onSingleTap(motionEvent.getX(), motionEvent
					.getY());
		}
		return true;
	}

	public boolean onFling(MotionEvent start, MotionEvent end,
			float velocityX, float velocityY) {
		mapView.setInteractionEnabled(false);
		
		mapView.flingMap(start, end, velocityX, velocityY,true);
		return true;
	}

	/**
	 * Speed comes from the vertical offset from the second tap over the display height. Example:
	 * height 1920 and 96 pixels down give 0.05, past the 0.02 dead zone, so zoomFactor is 1.005
	 * per tick; 960 pixels up gives -0.5, clamped to -0.25, so 0.975. Within about 38 pixels the
	 * timer stops.
	 */
	public boolean onDoubleTapDrag(MotionEvent start, MotionEvent current) {
		if (this.mapView != null && this.mapView.isAllowOneFingerZoom()) {
			float startY = start.getY(0);
			float endY = current.getY(0);

			float curRatio = (endY - startY) / viewHeight;
			if (Math.abs(curRatio) > 0.02f) {
				float zoomStep = clampZoomStep(curRatio, ZOOM_STEP_MIN,
						ZOOM_STEP_MAX);
				zoomFactor = 1 + zoomStep / 10;

				if (!doubleTapZooming) {
					doubleTapZooming = true;
					zoomStarted = true;

					hideCallout();

					mapView.setInteractionEnabled(true);
					if (zoomTimer == null) {
						zoomTimer = new java.util.Timer();
					}
					zoomTimer.schedule(new ZoomTask(), 0, 16);
				}
			} else {
				stopZoom();
			}
		}
		return false;
	}

	/**
	 * If the finger never left the dead zone, zoomStarted is false and the release acts as a plain
	 * double tap.
	 */
	public boolean onDoubleTapDragUp(MotionEvent current) {
		stopZoom();
		if (!zoomStarted)
			return onDoubleTap(current);
		else {
			zoomStarted = false;
			return true;
		}
	}

	private float clampZoomStep(float zoomStep, float minStep, float maxStep) {
		if (zoomStep < minStep) {
			return minStep;
		} else if (zoomStep > maxStep) {
			return maxStep;
		}
		return zoomStep;
	}

	/**
	 * Also runs with no timer, on every move inside the dead zone.
	 */
	private void stopZoom() {
		if (zoomTimer != null) {
			zoomTimer.cancel();
			zoomTimer = null;
		}
		doubleTapZooming = false;
		mapView.setInteractionEnabled(false);
		showCallout();
	}

	/**
	 * calloutHidden marks a callout this handler hid, so showCallout reopens only that one.
	 */
	private void hideCallout() {
		if (mapView.getCallout().isShowing()) {
			mapView.getCallout().hide();
			calloutHidden = true;
		}
	}

	private void showCallout() {
		if (calloutHidden) {
			mapView.getCallout().show();
			calloutHidden = false;
		}
	}
}
