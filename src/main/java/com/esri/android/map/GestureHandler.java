package com.esri.android.map;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class that detects basic gestures and passes it to a {@link GestureListener}.
 * 
 * Double taps are detected through the underlying GestureDetector's onDoubleTapEvent(),
 * which calls {@link GestureListener}.onDoubleTap() or {@link GestureListener}.onDoubleTapDragUp().
 *
 */
@Deprecated
public class GestureHandler {
	/**
	 * A listener that listens to the gestures passed by a {@link GestureHandler}.
	 *
	 */
    @Deprecated
	public interface GestureListener {
		/**
		 * Called when a single tap has been confirmed.
		 * 
		 * @param motionEvent The motion event of the tap.
		 * @return true/false
		 */
		public boolean onSingleTap(MotionEvent motionEvent);
		
		/**
		 * Called when the user has moved a pointer while touching once.
		 * 
		 * @param start The initial touch event.
		 * @param current The current event.
		 * @return true/false
		 */
		public boolean onDragPointerMove(MotionEvent start, MotionEvent current);
		
		/**
		 * Called when the user releases the finger from a one-finger drag operation.
		 * 
		 * @param start The initial touch event.
		 * @param end The current event.
		 * @return true/false
		 */
		public boolean onDragPointerUp(MotionEvent start, MotionEvent end);
		
		/**
		 * Called when the user is dragging with two pointers.
		 * 
		 * @param current The current event pointing to the latest movement
		 * @return true/false
		 */
		public boolean onPinchPointersMove(MotionEvent current);
		
		/**
		 * Called when the user has two fingers touching the device.
		 * 
		 * @param start The motion event tha points to the start position.
		 * @return true/false
		 */
		public boolean onPinchPointersDown(MotionEvent start);
		
		/**
		 * Called when the user releases one or more fingers touching the device.
		 * This method is called only for the first finger up.
		 * 
		 * @param current The motion event that points to the end position.
		 * @return true/false
		 */
		public boolean onPinchPointersUp(MotionEvent current);
		
		/**
		 * Called when the user has two fingers touching the device and then
		 * both fingers are up quickly as if a tap.
		 * 
		 * @param current The current event pointing to the latest movement
		 */
		public void onMultiPointersSingleTap(MotionEvent current);
		
		/**
		 * Called when the user double taps with one pointer. After the second 
		 * tap, the user drags his finger. The method is called as the user
		 * drags with one finger. This method plays the same role as onDoubleTap 
		 * of GestureDetector. If the one-finger double-tap-drag is up
		 * without dragging, onDoubleTap() is called.
		 * 
		 * @param start The second tap event.
		 * @param current The dragging event.
		 * @return true/false
		 */
		public boolean onDoubleTapDrag(MotionEvent start, MotionEvent current);
		
		/**
		 * Called when the user double taps with one pointer. After the second 
		 * tap, the user drags his finger and then releases the finger from 
		 * the drag. This method plays the same role as onDoubleTap of 
		 * GestureDetector. If the one-finger double-tap-drag is up without 
		 * dragging, onDoubleTap() is called.
		 * 
		 * @param end The ACTION_UP event.
		 * @return true/false
		 */
		public boolean onDoubleTapDragUp(MotionEvent end);
		
		/**
		 * Called when the user double taps with one pointer. This method plays
		 * the same role as onDoubleTap of GestureDetector. 
		 * 
		 * @param end The ACTION_UP event.
		 * @return true/false
		 */
		public boolean onDoubleTap(MotionEvent end);
		
		/**
		 * Called when the user makes a fling gesture.
		 * 
		 * @param start The initial event.
		 * @param end The ending event.
		 * @param velocityX The x velocity of the fling.
		 * @param velocityY The y velocity of the fling.
		 * @return true/false
		 */
		public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY);
		
		/**
		 * Called when the user presses a finger for a certain period; i.e. the
		 * long press.
		 *  
		 * @param motionEvent the event.
		 */
		public void onLongPress(MotionEvent motionEvent);
		
		/**
		 * Called when the user releases the finger from a long press.
		 *  
		 * @param end the event.
		 * @return true/false
		 */
		public boolean onLongPressUp(MotionEvent end);
	}
	
	private final GestureDetectorAdapter gestureAdapter;
	final GestureDetector detector;
	final GestureListener listener;
	final Handler handler;
	private final int touchSlop = 50;
	private int doubleTapTimeout;
	private int tapTimeout;
	private int pinchSlopPixels;
	private float pinchCenterX; // 0 when not pinching. Non-zero when pinching.
	private float pinchCenterY; // 0 when not pinching. Non-zero when pinching.
	private float firstPointerX;  // 0 when not pinching. Non-zero when pinching.
	private float firstPointerY;  // 0 when not pinching. Non-zero when pinching.
	private float secondPointerX;  // 0 when not pinching. Non-zero when pinching.
	private float secondPointerY;  // 0 when not pinching. Non-zero when pinching.
	private MotionEvent lastEvent;
	private boolean multiTouch = false;
	private boolean dragging = false;
	private boolean touchActive = false;
	private boolean singleTapPending;
	private boolean longPressed = false;
	private MotionEvent firstTapEvent = null;
	private boolean doubleTapActive = false;
	private boolean flingEnabled = true;
	private boolean doubleTapDragging = false;
	private boolean longPressDisabled = false;
	private AtomicBoolean pinchPending; // the first ACTION_POINTER_DOWN won't initiate pinch, until the finger moves. 
	private MotionEvent pinchStartEvent; // the first ACTION_POINTER_DOWN for pinch.
	
	/**
	 * Constructs this class along with a {@link GestureDetector}.
	 * 
	 * @param context The context on which the detector is based.
	 * @param listener The listener that the detected gestures are passed to.
	 */
	public GestureHandler(Context context, GestureListener listener) { 
		// new Handler() binds to the calling thread's Looper, so construct this on a thread that
		// has one.
		detector = new GestureDetector(context, gestureAdapter = new GestureDetectorAdapter(), handler = new Handler());
		this.listener = listener;
		initFromContext(context);
	}
	
	private void initFromContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		tapTimeout = ViewConfiguration.getTapTimeout();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		pinchPending = new AtomicBoolean(false);
		// Compared below against squared distances: at density 2.0 this is 200, so a finger must
		// move about 14 px to exceed it.
		pinchSlopPixels = (int)(density * 100 + 0.5f);
	}
	
	/**
	 * The touch event handler.
	 * 
	 * @param motionEvent A motion event to define a gesture. 
	 * @return true/false
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// A copy is kept because lastEvent and pinchStartEvent hold events past this call, after
		// the framework may recycle the original.
		MotionEvent me = MotionEvent.obtain(motionEvent);
		final int action = me.getAction();
		
		boolean handled = false;
		int pointerCount = me.getPointerCount();
		// A second finger closes any open one-finger drag and cancels the pending single tap
		// before pinch handling.
		if (pointerCount > 1) { // pinching
			endActiveDrag(me);
			multiTouch = true;
			singleTapPending = false;
			handled = handlePinch(action, me);
		} else if (pointerCount == 1 && !multiTouch) { // single-finger
			handled = handleSingleTouch(action, me);
		}
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			clearMultiTouch(pointerCount);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// getAction() keeps the pointer index bits, so the index-1 release must be listed on its
		// own; other indexes reach default.
		case MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
		case MotionEvent.ACTION_CANCEL:
			touchActive = false;
			clearMultiTouch(pointerCount);
			break;
		default:
			
		}
		
		return handled;
	}
	
	/**
	 * Reports an open drag as finished, using the last seen event, before a pinch or long press
	 * takes over.
	 */
	private void endActiveDrag(MotionEvent me) {
		if (dragging) {
			listener.onDragPointerUp(lastEvent, me);
			dragging = false;
		}
	}
	
	private void clearMultiTouch(int pointerCount) {
		if (pointerCount == 1) {
			multiTouch = false;
		}
	}
	
	/**
	 * A second finger only arms pinchPending; the pinch down fires on the first qualifying move.
	 */
	private boolean handlePinch(final int action, MotionEvent me) {
		boolean handled = false;

		float firstX = me.getX(0);
		float firstY = me.getY(0);
		float secondX = me.getX(1);
		float secondY = me.getY(1);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
			if (me.getPointerCount() > 1) {
				firstPointerX = me.getX(0);
				firstPointerY = me.getY(0);
				secondPointerX = me.getX(1);
				secondPointerY = me.getY(1);
				// The center is truncated to whole pixels; the move branch treats a center of 0 as
				// no pinch in progress.
				pinchCenterX = (int)((firstPointerX + secondPointerX) / 2);
				pinchCenterY = (int)((firstPointerY + secondPointerY) / 2);
				pinchStartEvent = me;
				pinchPending.set(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (lastEvent != null) {
				// When pointer 0 lifts, the stored event is moved to pointer 1, the finger still
				// down.
				lastEvent.setLocation(me.getX(1), me.getY(1));
			}
			// falls through
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
			int pointerCount = me.getPointerCount();
			if (pointerCount > 1) {
				if (!pinchPending.get()) { // pinching
					handled = listener.onPinchPointersUp(me);
				} else { // pinch pending
					// Down time is the first finger's, so the tap test spans the whole gesture;
					// both fingers must also stay within the squared slop.
					long duration = me.getEventTime() - me.getDownTime();
					if (duration < tapTimeout) {
						float dx1 = firstPointerX - firstX;
						float dy1 = firstPointerY - firstY;
						float dx2 = secondPointerX - secondX;
						float dy2 = secondPointerY - secondY;
						if (dx1 * dx1 + dy1 * dy1 < pinchSlopPixels && dx2 *dx2 + dy2 *dy2 < pinchSlopPixels) {
							listener.onMultiPointersSingleTap(me);
						}
					}
					handled = false;
				}
				
				firstPointerX = firstPointerY = 0;
				secondPointerX = secondPointerY = 0;
				pinchCenterX = pinchCenterY = 0;
			}
			// Reset on every release, even with one pointer left, so no stale pinch start fires
			// later.
			pinchPending.set(false);
			pinchStartEvent = null;
			touchActive = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx1 = firstPointerX - firstX;
			float dy1 = firstPointerY - firstY;
			float dx2 = secondPointerX - secondX;
			float dy2 = secondPointerY - secondY;
			// A pinch starts 100 ms after the first down or once either finger passes the squared
			// slop, whichever comes first.
			if (pinchCenterX > 0 && pinchCenterY > 0 && me.getPointerCount() > 1 &&
					(me.getEventTime() - me.getDownTime() > 100 || 
					dx1 * dx1 + dy1 * dy1 > pinchSlopPixels || dx2 * dx2 + dy2 * dy2 > pinchSlopPixels)) { // pinching
				// getAndSet makes the pinch down fire once per pinch; the same event then also
				// reports a move.
				if (pinchPending.getAndSet(false)) { // trigger pinch down
					listener.onPinchPointersDown(pinchStartEvent);
				}
				if (!pinchPending.get()) { // pinching
					handled = listener.onPinchPointersMove(me);
				}
			}
			
			lastEvent = me;
			break;
		default:
			
		}
		
		return handled;
	}
	
	private boolean handleSingleTouch(int action, MotionEvent me) {
		boolean handled = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchActive = true;
			singleTapPending = true;
			dragging = false; // reset dragging state
			lastEvent = me;
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
			// Set before detector.onTouchEvent below, which calls onFling for this UP; drags
			// longer than the double-tap timeout get no fling.
			flingEnabled = true;
			long duration = me.getEventTime() - me.getDownTime();
			// During a double tap the moves went to onDoubleTapDrag, so no drag end is reported.
			if (dragging && !doubleTapActive) {
				handled = listener.onDragPointerUp(lastEvent, me);
				dragging = false;
				lastEvent = null;
				if (duration > doubleTapTimeout) {
					flingEnabled = false; // don't fling if the users drags a while
				}
			}
			if (longPressed) {
				longPressed = false;
				handled |= listener.onLongPressUp(me);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!doubleTapActive) {
				handled = listener.onDragPointerMove(lastEvent, me);
				dragging = true;
			}
			lastEvent = me;
			break;
		default:
			
		}
		
		// Every single-finger event also reaches the detector, which drives the taps, double taps,
		// flings and long presses below.
		handled |= detector.onTouchEvent(me);
		return handled;
	}
	
	class GestureDetectorAdapter implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false; // nothing to do
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			boolean handled = false;
			switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
				if (longPressDisabled) {
					detector.setIsLongpressEnabled(true);
					longPressDisabled = false;
				}
				firstTapEvent = null;
				doubleTapActive = false;
				// A drag after the second tap ends as onDoubleTapDragUp; a plain release is a
				// double tap.
				if (doubleTapDragging) {
					doubleTapDragging = false;
					handled = listener.onDoubleTapDragUp(e);
				} else {
					handled = listener.onDoubleTap(e);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				firstTapEvent = e;
				doubleTapActive = true;
				// Long press is suspended while the second tap is held and re-enabled on its
				// release only if disabled here.
				if (detector.isLongpressEnabled()) {
					longPressDisabled = true;
					detector.setIsLongpressEnabled(false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves within 50 ms of the second tap's down do not start a double-tap drag.
				if (e.getEventTime() - firstTapEvent.getEventTime() > 50) {
					doubleTapDragging = true;
					listener.onDoubleTapDrag(firstTapEvent, e);
				}
				break;
			}
			
			return handled;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false; // nothing to do
		}

		@Override
		public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
			return flingEnabled ? listener.onFling(start, end, velocityX, velocityY) : false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Ignored after the finger lifted or while a second finger is down; an open drag is
			// closed first.
			if (!multiTouch && touchActive) {
				endActiveDrag(e);
				longPressed = true;
				listener.onLongPress(e);
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false; // nothing to do
		}

		@Override
		public void onShowPress(MotionEvent e) {
			// nothing to do
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false; // nothing to do
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean handled = false;
			// Cleared by a second finger and set again on each DOWN, so a tap confirmed after a
			// pinch is dropped.
			if (singleTapPending) {
				singleTapPending = false;
				handled = listener.onSingleTap(e);
			}
			return handled;
		}
	}
}
