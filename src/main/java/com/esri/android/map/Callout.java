/*
 * Callout shows a bubble-shaped popup with an arrow whose tip sits at a map point's screen
 * position. The outer Callout forwards each public call to its inner CalloutView, a FrameLayout.
 * It keeps an enabled flag, read by touch handling, and a pendingAnimation flag, read when the
 * callout is replayed. Showing and content swaps are posted as messages to a Handler, so
 * visibility and child changes happen after the calling method returns. On each measure the view
 * rebuilds the bubble outline for the current anchor, and on layout it shifts itself so the
 * arrow's pivot lands on the projected point.
 */
package com.esri.android.map;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.esri.core.geometry.Point;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class Callout {

	/**
	 * Anchor codes 0 to 7 double as indices into the border point array in buildArrowPath: the
	 * arrow replaces the border segment that starts at the point whose index equals the anchor.
	 */
	public static final int ANCHOR_BELOW = 0;
	public static final int ANCHOR_ABOVE = 1;
	public static final int ANCHOR_LEFT = 2;
	public static final int ANCHOR_RIGHT = 3;
	public static final int ANCHOR_ABOVE_LEFT = 4;
	public static final int ANCHOR_ABOVE_RIGHT = 5;
	public static final int ANCHOR_BELOW_LEFT = 6;
	public static final int ANCHOR_BELOW_RIGHT = 7;
	/**
	 * Equals the value of View.GONE and is passed to setVisibility to hide the view.
	 */
	public static final int VISIBILITY_GONE = 8;
	private static final int ARROW_SIZE_DP = 12;

	/**
	 * When false, the content container's onTouchEvent returns true, so touches on the bubble are
	 * consumed; when true it returns false.
	 */
	boolean enabled = true;

	/**
	 * When showAnimatedAt is called, use this boolean to
	 * fire off the animation when showAtLastLocation is called.
	 */
	private boolean pendingAnimation = false;
	CalloutView calloutView;

	/**
	 * Package-private: the callout is built around an existing MapView, and its view starts hidden
	 * until a show call posts MSG_SHOW.
	 */
	Callout(MapView mapView) {
		calloutView = new CalloutView(mapView);
	}
	
	public Point getLocation() {
		return calloutView.getLocation();
	}
	
	public int getWidthLimit() {
		return calloutView.style.getMaxWidth();
	}
	
	public int getWidthLimitPx() {
		return calloutView.style.getMaxWidthPx(calloutView.getContext());
	}
	
	public int getHeightLimit() {
		return calloutView.style.getMaxHeight();
	}
	
	public int getHeightLimitPx() {
		return calloutView.style.getMaxHeightPx(calloutView.getContext());
	}
	
	public int[] getOffset() {
		return calloutView.getOffset();
	}
	
	/**
	 * Returns the pixel offset converted to dp and rounded half away from zero; see
	 * CalloutView.getRoundedOffset for the arithmetic.
	 */
	public int[] getRoundedOffset() {
		return calloutView.getRoundedOffset();
	}
	
	public CalloutStyle getStyle() {
		return calloutView.getStyle();
	}
	
	public void setOffset(int x, int y) {
		calloutView.setOffset(x, y);
	}
	
	/**
	 * Takes dp values; they are converted to pixels with the screen density before being stored.
	 */
	public void setOffsetDp(int x, int y) {
		calloutView.setOffsetDp(x, y);
	}
	
	public void setWidthLimit(int widthLimit) {
		calloutView.style.setMaxWidth(widthLimit);
	}
	
	public void setWidthLimitPx(int widthLimit) {
		calloutView.style.setMaxWidthDp(widthLimit, calloutView.getContext());
	}
	
	public void setHeightLimit(int heightLimit) {
		calloutView.style.setMaxHeight(heightLimit);
	}
	
	public void setHeightLimitPx(int heightLimit) {
		calloutView.style.setMaxHeightDp(heightLimit, calloutView.getContext());
	}
	
	/**
	 * Each non-animated show clears pendingAnimation, so a later replay shows the callout without
	 * the scale animation.
	 */
	public void show() {
		calloutView.show();
		pendingAnimation = false;
	}

	public void showAtPoint(Point location) {
		calloutView.showAtPoint(location);
		pendingAnimation = false;
	}

	public void showAtView(Point location, View content) {
		calloutView.showAt(location, content, false);
		pendingAnimation = false;
	}

	/**
	 * Sets pendingAnimation so that replay calls showAnimatedAt again rather than a plain showAt.
	 */
	public void showAnimatedAt(Point location, View content) {
		calloutView.showAnimatedAt(location, content, false);
		pendingAnimation = true;
	}

	public void hide() {
		calloutView.hide();
	}

	/**
	 * Re-shows at the stored location and content with forceShow true, so the mapView.shouldRedraw
	 * check in showAt is bypassed.
	 */
	void replay() {
		calloutView.showAtLastLocation();
	}

	public void hideAnimated() {
		calloutView.hideAnimated();
	}

	public void relocate(Point location) {
		calloutView.relocate(location);
	}

	public void setStyleResource(int id) {
		calloutView.setStyleResource(id);
	}

	void setStyleAttributes(AttributeSet attrs) {
		calloutView.setStyleAttributes(attrs);
	}

	public void setStyle(CalloutStyle calloutStyle) {
		calloutView.setStyle( calloutStyle );
	}

	public void setLocation(Point location) {
		calloutView.setLocation(location);
	}

	public void setContent(View content) {
		calloutView.setContent(content);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isShowing() {
		return calloutView.isShowing();
	}

	public void updateContent() {
		calloutView.updateContent();
	}

	/**
	 * The view the map hosts: it owns the bubble path, the content container, the anchor's screen
	 * position and the handler that defers visibility and content changes.
	 */
	class CalloutView extends FrameLayout {
		/**
		 * Edge codes for chooseFlip: keepOnScreen passes MODE_FLIP_XY for the right edge,
		 * MODE_FLIP_Y for the left, MODE_CLAMP for the bottom and MODE_FLIP_X for the top.
		 */
		private static final int MODE_CLAMP = 0;
		private static final int MODE_FLIP_X = 1;
		private static final int MODE_FLIP_Y = 2;
		private static final int MODE_FLIP_XY = 3;
		private static final int STATE_NONE = 0;
		private static final int STATE_SHOWING = 1;
		private static final int STATE_HIDDEN = 2;
		/** Duration of the show and hide animations in milliseconds. */
		private static final int ANIMATION_DURATION_MS = 200;
		/** minimum width of view if none is specified */
		private static final int DEFAULT_WIDTH = 20;
		/** Minimum height of view if none is specified */
		private static final int DEFAULT_HEIGHT = 20;
		/**
		 * Sentinel that forces the content to be re-measured when stored in the last measured
		 * sizes, and the id that selects the default style in setStyleResource.
		 */
		private static final int NO_VALUE = -1;
		/**
		 * Screen density used to convert dp values to pixels.
		 */
		private final float density = getResources().getDisplayMetrics().density;
		/**
		 * Screen position of location; null until setLocation runs, and while null onLayout uses
		 * the plain FrameLayout layout and draw paints nothing.
		 */
		Point anchorScreenPoint;
		Point location;
		/**
		 * Outline of the bubble with its arrow, in pixels; after each build it is shifted so its
		 * stroked bounds start at the origin.
		 */
		public Path arrowPath;
		private Point offset = new Point(0, 0);
		/**
		 * Point on the arrow tip in bubble-local pixels; onLayout subtracts it from the anchor
		 * point so the tip lands there, and the scale animations grow and shrink around it.
		 */
		PointF pivot = new PointF(0, 0);
		int strokeWidth = 1;
		/**
		 * Bounds of the path grown by strokeWidth on every side; their width and height become the
		 * content container's measured size.
		 */
		RectF arrowBounds = new RectF();
		
		/**
		 * Size of the arrow in pixels.
		 */
		private final int arrowSize;
		/**
		 * Half of the arrow size in pixels.
		 */
		private final int arrowHalfSize;
		MapView mapView;
		private CalloutContainer contentFrame;
		View content = null;
		/**
		 * Available size used at the last content measure; content is re-measured only when this
		 * changes, and replaceContent resets both to NO_VALUE to force it.
		 */
		private int lastMeasuredWidth = NO_VALUE, lastMeasuredHeight = NO_VALUE;
		/**
		 * True from the moment showAt posts MSG_SHOW until the handler makes the view visible, so
		 * isShowing already reports true in that window.
		 */
		boolean pendingShow = false;
		CalloutStyle style = new CalloutStyle(getContext());
		/**
		 * Bound to the thread that builds the view; messages are handled by CalloutMessageHandler
		 * after the current call returns.
		 */
		final Handler handler = new Handler(new CalloutMessageHandler( this ));

		CalloutView(MapView mapView) {
			super(mapView.getContext());
			this.mapView = mapView;

			// FrameLayout skips its own drawing by default; clearing that keeps the draw override
			// below in the drawing pass.
			setWillNotDraw(false);

			// Fixed 12 dp arrow converted to pixels, e.g. density 2.0 gives arrowSize 24 and
			// arrowHalfSize 12.
			arrowSize = (int)(12 * density);
			arrowHalfSize = arrowSize / 2;

			contentFrame = new CalloutContainer(mapView.getContext());
			// A minimum of two corner radii in each direction leaves room for both rounded corners
			// even with empty content.
			contentFrame.setMinimumHeight(style.getCornerCurve() * 2);
			contentFrame.setMinimumWidth(style.getCornerCurve() * 2);

			addView(contentFrame);

			setVisibility(VISIBILITY_GONE);
		}

		/**
		 * Constructs the callout arrow path and stores it along with the
		 * bounds.
		 */
		private void buildArrowPath() {
			if (arrowPath == null)
				arrowPath = new Path();
			else
				arrowPath.reset();
			// Missing content or a zero measured size falls back to 20 pixels; real sizes are
			// clamped to the available width and height so the bubble never exceeds them.
			int contentWidth = DEFAULT_WIDTH;
			int contentHeight = DEFAULT_HEIGHT;
			if (content != null) {
				contentWidth = content.getMeasuredWidth() == 0 ? DEFAULT_WIDTH
						: content.getMeasuredWidth();
				int blueSpace = getAvailableWidth();
				contentWidth = contentWidth > blueSpace ? blueSpace
						: contentWidth;
				contentHeight = content.getMeasuredHeight() == 0 ? DEFAULT_HEIGHT
						: content.getMeasuredHeight();
				blueSpace = getAvailableHeight();
				contentHeight = contentHeight > blueSpace ? blueSpace
						: contentHeight;
			}
			// One corner radius is added on each side: content 100x40 with cornerCurve 10 gives a
			// 120x60 box.
			int fullBoxWidth = contentWidth + style.getCornerCurve() * 2;
			int fullBoxHeight = contentHeight + style.getCornerCurve() * 2;
			// get a list of relative points around the border of the bubble.
			PointF[] points = new PointF[] {
					new PointF(0, style.getCornerCurve()),
					new PointF(style.getCornerCurve(), 0),
					new PointF(fullBoxWidth - style.getCornerCurve(), 0),
					new PointF(fullBoxWidth, style.getCornerCurve()),
					new PointF(fullBoxWidth, fullBoxHeight
							- style.getCornerCurve()),
					new PointF(fullBoxWidth - style.getCornerCurve(),
							fullBoxHeight),
					new PointF(style.getCornerCurve(), fullBoxHeight),
					new PointF(0, fullBoxHeight - style.getCornerCurve()) };
			// The eight points run clockwise from the left end of the top-left corner; at an even
			// index the loop draws the rounded corner to the next point, at an odd index the
			// straight side.
			arrowPath.moveTo(points[0].x, points[0].y);
			for (int i = 0; i < points.length; i++) {
				// The arrow replaces the segment that starts at this index and ends at the point
				// where that segment would have ended, so the outline stays continuous.
				if (i == style.getAnchorRaw()) {
					// draw the arrow at the anchor position
					float centerY = fullBoxHeight / 2f;
					float centerX = fullBoxWidth / 2f;
					switch (style.getAnchorRaw()) {
					// A spike off the top-left corner, with its tip half an arrow above and left
					// of the box; after the final offset the tip sits near local (0,0), the pivot,
					// so the inner frame is shifted down and right to clear it.
					case Callout.ANCHOR_BELOW:
						arrowPath.lineTo(-arrowHalfSize, -arrowHalfSize);
						arrowPath.lineTo(points[1].x, points[1].y);
						pivot = new PointF(0, 0);
						contentFrame.setContentOffset(arrowHalfSize, arrowHalfSize);
						contentFrame.setInsets(arrowHalfSize, arrowHalfSize);
						break;
					// A triangle centred on the top edge with its tip one arrow length above it;
					// the content is pushed down by the arrow length.
					case Callout.ANCHOR_ABOVE:
						arrowPath.lineTo(centerX - arrowHalfSize, 0);
						arrowPath.lineTo(centerX, -arrowSize);
						arrowPath.lineTo(centerX + arrowHalfSize, 0);
						arrowPath.lineTo(points[2].x, points[2].y);
						pivot = new PointF(centerX + strokeWidth, 0);
						contentFrame.setContentOffset(0, arrowSize);
						contentFrame.setInsets(0, arrowSize);
						break;
					// A spike off the top-right corner; the pivot x lies past the box's right edge
					// at the tip plus twice the stroke width.
					case Callout.ANCHOR_LEFT:
						arrowPath.lineTo(fullBoxWidth + arrowHalfSize,
								-arrowHalfSize);
						arrowPath.lineTo(points[3].x, points[3].y);
						pivot = new PointF(fullBoxWidth + arrowHalfSize
								+ (strokeWidth * 2), 0);
						contentFrame.setContentOffset(0, arrowHalfSize);
						contentFrame.setInsets(arrowHalfSize, arrowHalfSize);
						break;
					// A triangle centred on the right edge pointing right, so the pivot is at the
					// tip's x and the box's vertical centre.
					case Callout.ANCHOR_RIGHT:
						arrowPath.lineTo(fullBoxWidth, centerY - arrowHalfSize);
						arrowPath.lineTo(fullBoxWidth + arrowSize, centerY);
						arrowPath
								.lineTo(fullBoxWidth, centerY + arrowHalfSize);
						arrowPath.lineTo(points[4].x, points[4].y);
						pivot = new PointF(fullBoxWidth + arrowSize
								+ (strokeWidth * 2), centerY + strokeWidth);
						contentFrame.setContentOffset(0, 0);
						contentFrame.setInsets(arrowSize, 0);
						break;
					// A spike off the bottom-right corner; the pivot is at the tip beyond both the
					// right and bottom edges.
					case ANCHOR_ABOVE_LEFT:
						arrowPath.lineTo(fullBoxWidth + arrowHalfSize,
								fullBoxHeight + arrowHalfSize);
						arrowPath.lineTo(points[5].x, points[5].y);
						pivot = new PointF(fullBoxWidth + arrowHalfSize
								+ (strokeWidth * 2), fullBoxHeight
								+ arrowHalfSize + (strokeWidth * 2));
						contentFrame.setContentOffset(0, 0);
						contentFrame.setInsets(arrowHalfSize, arrowHalfSize);
						break;
					// A triangle centred on the bottom edge pointing down; its tip is one arrow
					// length below the box.
					case ANCHOR_ABOVE_RIGHT:
						arrowPath.lineTo(centerX + arrowHalfSize, fullBoxHeight);
						arrowPath.lineTo(centerX, fullBoxHeight + arrowSize);
						arrowPath.lineTo(centerX - arrowHalfSize, fullBoxHeight);
						arrowPath.lineTo(points[6].x, points[6].y);
						pivot = new PointF(centerX + strokeWidth,
								fullBoxHeight + arrowSize + (strokeWidth * 2));
						contentFrame.setContentOffset(0, 0);
						contentFrame.setInsets(0, arrowSize);
						break;
					// A spike off the bottom-left corner; the content moves right by half an arrow
					// because the tip extends left of the box.
					case Callout.ANCHOR_BELOW_LEFT:
						arrowPath.lineTo(-arrowHalfSize, fullBoxHeight
								+ arrowHalfSize);
						arrowPath.lineTo(points[7].x, points[7].y);
						pivot = new PointF(0, fullBoxHeight + arrowHalfSize
								+ (strokeWidth * 2));
						contentFrame.setContentOffset(arrowHalfSize, 0);
						contentFrame.setInsets(arrowHalfSize, arrowHalfSize);
						break;
					// A triangle centred on the left edge pointing left; it ends at the path's
					// start point, because the left side is the last segment.
					case ANCHOR_BELOW_RIGHT:
						arrowPath.lineTo(0, centerY + arrowHalfSize);
						arrowPath.lineTo(-arrowSize, centerY);
						arrowPath.lineTo(0, centerY - arrowHalfSize);
						arrowPath.lineTo(points[0].x, points[0].y);
						pivot = new PointF(0, centerY + strokeWidth);
						contentFrame.setContentOffset(arrowSize, 0);
						contentFrame.setInsets(arrowSize, 0);
						break;
					}
				} else if (i < points.length - 1) {
					if (i % 2 != 0) {
						// draw straight line
						arrowPath.lineTo(points[i + 1].x, points[i + 1].y);
					} else {
						// draw rounded corner
						float top = Math.min(points[i].y, points[i + 1].y);
						float bottom = Math.max(points[i].y, points[i + 1].y);
						float left = Math.min(points[i].x, points[i + 1].x);
						float right = Math.max(points[i].x, points[i + 1].x);
						float startAngle = 0;
						switch (i) {
						case 0:
							startAngle = -180;
							right = right + (right - left);
							bottom = bottom + (bottom - top);
							break;
						case 2:
							startAngle = -90;
							left = left - (right - left);
							bottom = bottom + (bottom - top);
							break;
						case 4:
							startAngle = 0;
							top = top - (bottom - top);
							left = left - (right - left);
							break;
						case 6:
							startAngle = 90;
							right = right + (right - left);
							top = top - (bottom - top);
							break;
						}
						arrowPath.arcTo(
								new RectF(left, top, right, bottom), startAngle,
								90);
					}
				}
			}
			// Bounds are taken before the offset and grown by the stroke width so the outline's
			// stroke is not clipped; the path is then moved so those bounds start at 0,0.
			arrowPath.close();
			arrowPath.computeBounds(arrowBounds, true);
			arrowBounds.inset(-strokeWidth, -strokeWidth);
			arrowPath.offset(-arrowBounds.left, -arrowBounds.top);
			// The shape's standard size equals the grown bounds, so the path is drawn at 1:1 when
			// the drawable fills the container.
			PathShape shape = new PathShape(arrowPath, arrowBounds.width(),
					arrowBounds.height());
			CalloutDrawable drawable = new CalloutDrawable(shape);
			drawable.getPaint().setColor(style.getBackgroundColor());
			drawable.getPaint().setAlpha(style.getBackgroundAlpha());
			drawable.getPaint().setStrokeWidth(strokeWidth);
			drawable.setStrokeColor(style.getFrameColor());
			contentFrame.setBackgroundDrawable(drawable);
		}

		/**
		 * The order matters: padding is set before the path is rebuilt, and setSize comes after
		 * super.onMeasure, which measures contentFrame and would otherwise overwrite that size.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int borderPadding = style.getCornerCurve() + strokeWidth;
			contentFrame.setContentPadding( borderPadding );
			buildArrowPath();
			int availableWidth = getAvailableWidth();
			int availableHeight = getAvailableHeight();
			if (availableWidth != lastMeasuredWidth
					|| availableHeight != lastMeasuredHeight) {
				measureContent(availableWidth, availableHeight);
				lastMeasuredWidth = availableWidth;
				lastMeasuredHeight = availableHeight;
				// Posted rather than called, so invalidateArea's layout requests run after this
				// measure pass instead of inside it.
				handler.sendEmptyMessage(CalloutMessageHandler.MSG_RELAYOUT);
			}
			int measuredWidth = (int) (arrowBounds.width() == 0 ? availableWidth
					: arrowBounds.width());
			int measuredHeight = (int) (arrowBounds.height() == 0 ? availableHeight
					: arrowBounds.height());
			contentFrame.setSize(measuredWidth, measuredHeight);
		}

		/**
		 * Example: width 1080, corner 10, stroke 1, arrow 24 gives (10+1+48)*2 = 118 reserved and
		 * 962 free; a style max width of 500 returns 382, while 0 or anything of at least 1080
		 * returns 962.
		 */
		private int getAvailableWidth() {
			// reference width, or screen width
			int displayWidth = getWidth();
			// Before the first layout getWidth is 0, so the screen width is used instead.
			if (displayWidth == 0) {
				displayWidth = getScreenMetrics().widthPixels;
			}
			// space taken by the frame and the arrow on both sides
			int blackSpace = (style.getCornerCurve() + strokeWidth + arrowSize * 2) * 2;
			// space left for the content
			int blueSpace = displayWidth - blackSpace;
			int maxWidth = style.getMaxWidth() - blackSpace;
			if (maxWidth <= 0 || maxWidth >= blueSpace)
				return blueSpace;
			return maxWidth;
		}

		/**
		 * Same rule as getAvailableWidth, applied to the view height, the screen height and the
		 * style's maximum height.
		 */
		private int getAvailableHeight() {
			// reference height, or screen height
			int displayHeight = getHeight();
			if (displayHeight == 0) {
				displayHeight = getScreenMetrics().heightPixels;
			}
			// space taken by the frame and the arrow on both sides
			int blackSpace = (style.getCornerCurve() + strokeWidth + arrowSize * 2) * 2;
			// space left for the content
			int blueSpace = displayHeight - blackSpace;
			int maxHeight = style.getMaxHeight() - blackSpace;
			if (maxHeight <= 0 || maxHeight >= blueSpace)
				return blueSpace;
			return maxHeight;
		}

		@SuppressWarnings("deprecation")
		private DisplayMetrics getScreenMetrics() {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			return metrics;
		}

		/**
		 * Measures the content view using the diminished max dimensions.
		 * 
		 * @param availableWidth
		 *            The width in pixels to constrain the view to.
		 * @param availableHeight
		 *            The height in pixels to constrain the view to.
		 */
		private void measureContent(int availableWidth, int availableHeight) {
			// AT_MOST lets the content choose any size up to the available space; with no content
			// nothing is measured.
			if (content != null) {
				int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth,
						MeasureSpec.AT_MOST);
				int heightSpec = MeasureSpec.makeMeasureSpec(availableHeight,
						MeasureSpec.AT_MOST);
				content.measure(widthSpec, heightSpec);
			}
		}

		/**
		 * Checks for algorithm conditions to correct positions that would
		 * result in content being cut
		 * 
		 * @return true if anchor was changed.
		 */
		boolean keepOnScreen() {
			// Returns false at once if the map is not loaded or the anchor is not projected; the
			// horizontal edges are tested before the vertical ones, and each crossing may change
			// the style anchor.
			boolean flipped = false;
			if (mapView.isMapLoaded()) {
				if (anchorScreenPoint != null
						&& style.getAnchor() == Callout.VISIBILITY_GONE) {
					// Ensures arrowBounds holds a size for getBoundsRect even if no measure pass
					// has run yet.
					if (arrowPath == null) {
						buildArrowPath();
					}
					Rect bounds = getBoundsRect();
					if (anchorScreenPoint.getX() + (double) bounds.right > mapView.viewWidth) {
						flipped = chooseFlip(MODE_FLIP_XY, bounds);
					}
					else if (anchorScreenPoint.getX() + (double) bounds.left < 0) {
						flipped = chooseFlip(MODE_FLIP_Y, bounds);
					}
					if (anchorScreenPoint.getY() + (double) bounds.bottom > mapView.viewHeight) {
						flipped = chooseFlip(MODE_CLAMP, bounds);
					}
					else if (anchorScreenPoint.getY() + (double) bounds.top < 0) {
						flipped = chooseFlip(MODE_FLIP_X, bounds);
					}
					// updateContent posts a content swap, and the invalidation that follows
					// re-measures with the new anchor.
					if (flipped)
						updateContent();
				}
			}
			return flipped;
		}
	
		/**
		 * Converts arrowBounds into a rectangle relative to the anchor point for the current
		 * anchor, e.g. ANCHOR_ABOVE with a 120x80 bubble gives (-60,0,60,80): centred horizontally
		 * and extending downward.
		 */
		Rect getBoundsRect() {
			Rect bounds = new Rect();
			switch(style.getAnchorRaw()) {
			case ANCHOR_BELOW:
				bounds = new Rect(0, 0, (int)arrowBounds.width(), (int)arrowBounds.height());
				break;
			case ANCHOR_ABOVE:
				bounds = new Rect(0-(int)arrowBounds.width() / 2, 0, (int)arrowBounds.width() / 2, (int)arrowBounds.height());
				break;
			case ANCHOR_LEFT:
				bounds = new Rect(0-(int)arrowBounds.width(), 0, 0, (int)arrowBounds.height());
				break;
			case ANCHOR_RIGHT:
				bounds = new Rect(0-(int)arrowBounds.width(), 0-(int)arrowBounds.height()/2, 0, (int)(arrowBounds.height()/2f));
				break;
			case ANCHOR_ABOVE_LEFT:
				bounds = new Rect(0-(int)arrowBounds.width(), (int)-arrowBounds.height(), 0, 0);
				break;
			case ANCHOR_ABOVE_RIGHT:
				bounds = new Rect(0-(int)arrowBounds.width()/2, (int)-arrowBounds.height(), (int)arrowBounds.width()/2, 0);
				break;
			case ANCHOR_BELOW_LEFT:
				bounds = new Rect(0, (int)-arrowBounds.height(), (int)arrowBounds.width(), 0);
				break;
			case ANCHOR_BELOW_RIGHT:
				bounds = new Rect(0, 0-(int)arrowBounds.height()/2, (int)arrowBounds.width(), (int)(arrowBounds.height()/2f));
				break;
			}
			return bounds;
		}
	
		/**
		 * Picks a new anchor when the callout crosses a screen edge.
		 * 
		 * @param mode
		 *            The screen edge that was crossed
		 * @param rect
		 *            The callout bounds relative to the anchor point
		 * @return true if the anchor was changed.
		 */
		private boolean chooseFlip(int mode, Rect rect) {
			boolean changed = false;
			boolean widthFits = rect.width() > mapView.viewWidth / 2 ? false
					: true;
			boolean heightFits = rect.height() > mapView.viewHeight / 2 ? false
					: true;
			switch (mode) {
			case MODE_CLAMP: // bottom edge crossed
				switch (style.getAnchorRaw()) {
				case ANCHOR_BELOW:
					if (heightFits
							|| anchorScreenPoint.getY() > mapView.viewHeight / 3) {
						changed = applyPosition(ANCHOR_BELOW_RIGHT);
					}
					break;
				case ANCHOR_ABOVE:
					if (heightFits
							|| anchorScreenPoint.getY() > mapView.viewHeight / 2) {
						changed = applyPosition(ANCHOR_ABOVE_RIGHT);
					}
					break;
				case ANCHOR_LEFT:
					if (heightFits
							|| anchorScreenPoint.getY() > mapView.viewHeight / 3) {
						changed = applyPosition(ANCHOR_RIGHT);
					}
					break;
				case ANCHOR_RIGHT:
					if (heightFits
							|| anchorScreenPoint.getY() > mapView.viewHeight * 2 / 3) {
						changed = applyPosition(ANCHOR_ABOVE_LEFT);
					}
					break;
				case ANCHOR_BELOW_RIGHT:
					if (heightFits
							|| anchorScreenPoint.getY() > mapView.viewHeight * 2 / 3) {
						changed = applyPosition(ANCHOR_BELOW_LEFT);
					}
					break;
				}
				break;
			case MODE_FLIP_X: // top edge crossed
				switch (style.getAnchorRaw()) {
				case ANCHOR_RIGHT:
					if (heightFits
							|| anchorScreenPoint.getY() < mapView.viewHeight / 3) {
						changed = applyPosition(ANCHOR_LEFT);
					}
					break;
				case ANCHOR_ABOVE_LEFT:
					if (heightFits
							|| anchorScreenPoint.getY() < mapView.viewHeight * 2 / 3) {
						changed = applyPosition(ANCHOR_RIGHT);
					}
					break;
				case ANCHOR_ABOVE_RIGHT:
					if (heightFits
							|| anchorScreenPoint.getY() < mapView.viewHeight / 2) {
						changed = applyPosition(ANCHOR_ABOVE);
					}
					break;
				case ANCHOR_BELOW_LEFT:
					if (heightFits
							|| anchorScreenPoint.getY() < mapView.viewHeight * 2 / 3) {
						changed = applyPosition(ANCHOR_BELOW_RIGHT);
					}
					break;
				case ANCHOR_BELOW_RIGHT:
					if (heightFits
							|| anchorScreenPoint.getY() < mapView.viewHeight / 3) {
						changed = applyPosition(ANCHOR_BELOW);
					}
					break;
				}
				break;
			case MODE_FLIP_Y: // left edge crossed
				switch (style.getAnchorRaw()) {
				case ANCHOR_ABOVE:
					if (widthFits
							|| anchorScreenPoint.getX() < mapView.viewWidth / 3) {
						changed = applyPosition(ANCHOR_BELOW);
					}
					break;
				case ANCHOR_LEFT:
					if (widthFits
							|| anchorScreenPoint.getX() < mapView.viewWidth * 2 / 3) {
						changed = applyPosition(ANCHOR_ABOVE);
					}
					break;
				case ANCHOR_RIGHT:
					if (widthFits
							|| anchorScreenPoint.getX() < mapView.viewWidth / 2) {
						changed = applyPosition(ANCHOR_BELOW_RIGHT);
					}
					break;
				case ANCHOR_ABOVE_LEFT:
					if (widthFits
							|| anchorScreenPoint.getX() < mapView.viewWidth * 2 / 3) {
						changed = applyPosition(ANCHOR_ABOVE_RIGHT);
					}
					break;
				case ANCHOR_ABOVE_RIGHT:
					if (widthFits
							|| anchorScreenPoint.getX() < mapView.viewWidth / 3) {
						changed = applyPosition(ANCHOR_BELOW_LEFT);
					}
					break;
				}
				break;
			case MODE_FLIP_XY: // right edge crossed
				switch (style.getAnchorRaw()) {
				case ANCHOR_BELOW:
					if (widthFits
							|| anchorScreenPoint.getX() > mapView.viewWidth / 3) {
						changed = applyPosition(ANCHOR_ABOVE);
					}
					break;
				case ANCHOR_ABOVE:
					if (widthFits
							|| anchorScreenPoint.getX() > mapView.viewWidth * 2 / 3) {
						changed = applyPosition(ANCHOR_LEFT);
					}
					break;
				case ANCHOR_ABOVE_RIGHT:
					if (widthFits
							|| anchorScreenPoint.getX() > mapView.viewWidth * 2 / 3) {
						changed = applyPosition(ANCHOR_ABOVE_LEFT);
					}
					break;
				case ANCHOR_BELOW_LEFT:
					if (widthFits
							|| anchorScreenPoint.getX() > mapView.viewWidth / 3) {
						changed = applyPosition(ANCHOR_ABOVE_RIGHT);
					}
					break;
				case ANCHOR_BELOW_RIGHT:
					if (widthFits
							|| anchorScreenPoint.getX() > mapView.viewWidth / 2) {
						changed = applyPosition(ANCHOR_RIGHT);
					}
					break;
				}
			}
			return changed;
		}

		/**
		 * Only writes the raw anchor to the style; the path is rebuilt on the next measure. Always
		 * returns true.
		 */
		private boolean applyPosition(int anchor) {
			style.setAnchorRaw(anchor);
			return true;
		}

		/**
		 * Internal implementation of getLocation().
		 */
		public Point getLocation() {
			return (Point) location.copy();
		}
	
		/**
		 * Internal implementation of getOffset().
		 */
		int[] getOffset() {
			return new int[] { (int) offset.getX(), (int) offset.getY() };
		}
	
		/**
		 * Internal implementation returning the rounded dp offset.
		 */
		int[] getRoundedOffset() {
			// Rounds half away from zero: 25 px at density 2 is 12.5 dp, giving 13, and -25 px
			// gives -13; values under 1 dp in size give 0, because signum is taken of the
			// truncated value.
			double xDp = offset.getX() / density;
			double yDp = offset.getY() / density;
			return new int[] {
					(int) (xDp + Integer.signum((int) xDp) * 0.5),
					(int) (yDp + Integer.signum((int) yDp) * 0.5) };
		}
	
		void setOffset(int x, int y) {
			offset = new Point(x, y);
		}
	
		void setOffsetDp(int x, int y) {
			// Rounds half away from zero: 5 dp at density 1.5 is 7.5, giving 8 px, and -5 dp gives
			// -8 px.
			setOffset((int) (x * density + Integer.signum(x) * 0.5),
					(int) (y * density + Integer.signum(y) * 0.5));
		}
		
		public void show() {
			showAtPoint(location);
		}
	
		public void showAtPoint(Point location) {
			showAt(location, content, false);
		}
	
		/**
		 * A null location is ignored; otherwise the content is stored at once, but visibility and
		 * the child swap are only posted, and only when forced or when the map asks for a redraw.
		 */
		public void showAt(Point location, View content,
				boolean forceShow) {
			if (location != null) {
				setLocation(location);
				this.content = content;
				if (forceShow || mapView.shouldRedraw()) {
					pendingShow = true;
					handler.sendEmptyMessage(CalloutMessageHandler.MSG_SHOW);
					setContent(content);
					keepOnScreen();
				}
			}
		}
	
		public void showAnimatedAt(Point location, View content,
				boolean forceShow) {
			// Measures and rebuilds the path right away so the pivot matches the new content and
			// anchor before the 0 to 1 scale animation starts from the arrow tip.
			if (mapView.isMapLoaded()) {
				// grow the callout out of its arrow tip
				showAt(location, content, forceShow);
				measureContent(getAvailableWidth(), getAvailableHeight());
				buildArrowPath();
				ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, pivot.x, pivot.y);
				anim.setDuration(ANIMATION_DURATION_MS);
				startAnimation(anim);
			}
		}
	
		/**
		 * forceShow is true, so the redraw check in showAt is skipped.
		 */
		void showAtLastLocation() {
			if (pendingAnimation) {
				showAnimatedAt(location, content, true);
			} else {
				showAt(location, content, true);
			}
		}

		/**
		 * Does nothing unless the view is visible; the posted swap then triggers invalidateArea,
		 * which redraws the map.
		 */
		public void hide() {
			if (getVisibility() == View.VISIBLE) {
				setVisibility(VISIBILITY_GONE);
				updateContent();
			}
		}
		
		/**
		 * Shrinks the bubble toward the arrow pivot over the same 200 ms; hiding after the
		 * animation is left to HideAnimationListener.
		 */
		public void hideAnimated() {
			if (mapView.isMapLoaded()) {
				ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f, pivot.x, pivot.y);
				anim.setDuration(ANIMATION_DURATION_MS);
				this.startAnimation(anim);
				anim.setAnimationListener(new HideAnimationListener(this));
			}
		}
	
		void relocate(Point location) {
			setLocation(location);
			updateContent();
		}

		public CalloutStyle getStyle() {
			return style;
		}
	
		/**
		 * Advances the parser to the first start tag named calloutViewStyle and builds the style
		 * from its attributes; parse exceptions are printed and the parser is used at the position
		 * it reached.
		 */
		public void setStyleResource(int id) {
			if (id != NO_VALUE) {
				final XmlResourceParser parser = getContext().getResources().getXml(id);
				try {
					while (parser.getEventType() != XmlPullParser.START_TAG
							|| !parser.getName().equals("calloutViewStyle")) {
						parser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final AttributeSet attrs = Xml.asAttributeSet(parser);
				setStyle( new CalloutStyle( getContext(), attrs ) );
				parser.close();
			} else {
				setStyle( new CalloutStyle( getContext() ) );
			}
		}
	
		public void setStyleAttributes(AttributeSet attrs) {
			setStyle( new CalloutStyle( getContext(), attrs ) );
		}
		
		/**
		 * A null style keeps the current one, but the content is still refreshed.
		 */
		public void setStyle(CalloutStyle calloutStyle) {
			if (calloutStyle != null)
				style = calloutStyle;
			updateContent();
		}
	
		/**
		 * Stores a copy of the map point and projects it to screen pixels through the map view.
		 */
		public void setLocation(Point location) {
			this.location = (Point) location.copy();
			anchorScreenPoint = mapView.toScreenPoint(location);
		}
	
		/**
		 * The child swap is posted as MSG_SWAP, so replaceContent runs later on the handler's
		 * thread.
		 */
		public void setContent(View content) {
			this.content = content;
			Message msg = handler.obtainMessage(CalloutMessageHandler.MSG_SWAP);
			msg.obj = content;
			msg.sendToTarget();
		}
	
		/**
		 * Null content leaves the current child in place; new content resets the last measured
		 * sizes so the next measure re-measures it.
		 */
		void replaceContent(View content) {
			if (content != null) {
				contentFrame.setContent( content );
				lastMeasuredWidth = NO_VALUE;
				lastMeasuredHeight = NO_VALUE;
			}
			invalidateArea();
		}
	
		/**
		 * Re-projects only when a screen point already exists, then requests layout so onLayout
		 * moves the bubble to the new position.
		 */
		protected void recalculateLocation() {
			if (mapView.isMapLoaded() && anchorScreenPoint != null) {
				anchorScreenPoint = mapView.toScreenPoint(location);
			}
			requestLayout();
		}
	
		public boolean isShowing() {
			return pendingShow ? true : isShown();
		}
	
		public void updateContent() {
			setContent(content);
		}
	
		/**
		 * Both the map and the callout are relaid and redrawn; the callout's invalidation covers
		 * the rectangle of arrowBounds.
		 */
		void invalidateArea() {
			mapView.requestLayout();
			mapView.invalidate();
			requestLayout();
			invalidate((int) arrowBounds.left, (int) arrowBounds.top,
					(int) arrowBounds.right, (int) arrowBounds.bottom);
		}
	
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// Projects the location lazily once the map is loaded. Example: anchor (500,300),
			// pivot (60,0), offset (0,10) places the view's left at 440 and top at 290.
			if (anchorScreenPoint == null && location != null
					&& mapView.isMapLoaded()) {
				setLocation(location);
			}
			if (anchorScreenPoint == null) {
				super.onLayout(changed, left, top, right, bottom);
			} else {
				int actualLeft = (int) (anchorScreenPoint.getX() - pivot.x
						- offset.getX());
				int actualTop = (int) (anchorScreenPoint.getY() - pivot.y - offset
						.getY());
				offsetLeftAndRight(actualLeft);
				offsetTopAndBottom(actualTop);
				super.onLayout(true, actualLeft, actualTop, actualLeft + right,
						actualTop + bottom);
			}
		}
	
		@Override
		public void draw(Canvas canvas) {
			// Nothing is painted until the view is shown, projected and the map is loaded;
			// bringToFront keeps the bubble above the map's other children.
			if (anchorScreenPoint == null && location != null
					&& mapView.isMapLoaded()) {
				setLocation(location);
			}
			if (isShown() && anchorScreenPoint != null
					&& mapView.isMapLoaded()) {
				bringToFront();
				super.draw(canvas);
			}
		}
	
		/**
		 * Fills the shape, then strokes the same shape; a transparent stroke color makes the
		 * stroke use the fill color, and the fill color is restored afterwards.
		 */
		private class CalloutDrawable extends ShapeDrawable {
			int strokeColor = Color.TRANSPARENT;
	
			public CalloutDrawable(Shape s) {
				super(s);
			}
	
			@Override
			protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				shape.draw(canvas, paint);
				int savedPaintColor = paint.getColor();
				paint.setColor(strokeColor == Color.TRANSPARENT ? paint
						.getColor() : strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				shape.draw(canvas, paint);
				paint.setColor(savedPaintColor);
			}
	
			public void setStrokeColor(int color) {
				strokeColor = color;
			}
		}
		
		/**
		 * Holds the content inside an inner layout frame.
		 */
		private class CalloutContainer extends FrameLayout {
			
			/**
			 * The layout frame for contents
			 */
			private FrameLayout innerFrame;
			
			/**
			 * Space subtracted from the right and bottom when the inner frame is laid out, set per
			 * anchor in buildArrowPath, so content stays clear of the arrow.
			 */
			private int rightInset = 0;
			private int bottomInset = 0;
			
			public CalloutContainer(Context context) {
				super(context);
				this.innerFrame = new FrameLayout(context);
				addView(this.innerFrame);
			}
			
			public void setContentPadding(int padding) {
				this.innerFrame.setPadding(padding, padding, padding, padding);
			}
			
			public void setContent(View content) {
				this.innerFrame.removeAllViews();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				this.innerFrame.addView(content, params);
			}
			
			public void setContentOffset(int x, int y) {
				this.innerFrame.setTranslationX(x);
				this.innerFrame.setTranslationY(y);
			}
			
			public void setInsets(int rightMargin, int bottomMargin) {
				this.rightInset = rightMargin;
				this.bottomInset = bottomMargin;
			}
			
			/**
			 * Sets the measured size directly; CalloutView.onMeasure calls this with the size of
			 * the arrow bounds.
			 */
			public void setSize(int width, int height) {
				this.setMeasuredDimension(width, height);
			}
			
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				this.innerFrame.layout(l, t, r - this.rightInset, b - this.bottomInset);
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Consumes the touch only when the callout is disabled.
				return !Callout.this.enabled;
			}
			
		}

	}

}
