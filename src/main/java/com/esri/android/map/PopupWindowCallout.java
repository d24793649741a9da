/*
 * Shows a content view in a PopupWindow whose background is a CalloutShape: a rounded box with an
 * arrow whose tip points at a map Point. showAt turns the map location into MapView pixels,
 * measures the content plus the arrow padding, may pick a new anchor for a floating callout, and
 * then either marks the callout hidden or lays out and shows the popup. layoutContent wraps the
 * content view in a RelativeLayout whose margins leave room for the arrow, and the window position
 * is the screen point plus the anchor's arrow offset, the user offset and the MapView's screen
 * position. A static synchronized list holds every shown callout. updateAll posts a CalloutUpdater
 * for each entry in that list, and dismissAll and findTouched walk the same list. findTouched,
 * onTouchMove and onTouchRelease share the static pressedCallout to drag one callout and drop it,
 * snapping it to a point graphic when one lies under the finger.
 */
package com.esri.android.map;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <h1>Information Popup Panel</h1>
 * <p/>
 * A class that displays content in a pop-up window attached to a location on the
 * MapView. The popup can contain a View to show the content either complete or
 * clipped to the size of the MapView.</br>
 * <p/>
 * The Callout can be anchored with the arrow pointing to any of 8 positions on
 * the rectangle: any corner or the mid-point of any edge of the surrounding
 * window. A floating Callout moves to another anchor point on the rectangle if
 * it no longer fits in the MapView.
 * <p/>
 * Content can be clipped to the size of the MapView or allowed to overflow. By
 * default, the content is clipped.</br>
 * <p/>
 * Anchor indices:
 * <ul>
 * <li>UPPER_LEFT_CORNER = 0</li>
 * <li>UPPER_MIDDLE = 1</li>
 * <li>UPPER_RIGHT_CORNER = 2</li>
 * <li>RIGHT_MIDDLE = 3</li>
 * <li>LOWER_RIGHT_CORNER = 4</li>
 * <li>LOWER_MIDDLE = 5</li>
 * <li>LOWER_LEFT_CORNER = 6 (used for unknown indices)</li>
 * <li>LEFT_MIDDLE = 7</li>
 * <li>FLOATING = 8</li>
 * </ul>
 **/

@Deprecated
public class PopupWindowCallout {

	static final String TAG = PopupWindowCallout.class.getSimpleName();

    /**
     * Content view shown in the popup; it gets at least MIN_PADDING on each side and is
     * re-parented into container by layoutContent.
     */
    private View anchorView;

    /**
     * Content size in pixels, either measured by measureContent or fixed by setSize; measure adds
     * arrow padding on top of it.
     */
    private int contentWidth;

    private int contentHeight;

    /**
     * Upper limit on content width applied in measure only when greater than zero, so the default
     * 0 means no limit.
     */
    private int maxWidth;

    private int maxHeight;

    /**
     * The single callout being dragged, shared by all instances; set by findTouched and cleared by
     * onTouchRelease.
     */
    private static PopupWindowCallout pressedCallout;

    /**
     * Map point the arrow tip targets; while it is null, scheduleUpdate posts nothing.
     */
    Point location;

    /**
     * Optional layer searched on touch release so a dropped callout can snap to a point graphic.
     */
    private GraphicsLayer graphicsLayer;

    private ClipMode clipMode = ClipMode.CLIP;

    /**
     * Background shape; it also holds the current anchor that measure, layoutContent and the arrow
     * offset calculations read.
     */
    CalloutShape shape;

    /**
     * True when the last positioning found the point out of bounds, so the popup was dismissed or
     * never shown; scheduleUpdate still posts for hidden callouts so they can reappear.
     */
    boolean hidden;

    /**
     * Touch tolerance in pixels; any value not above zero, including this -1 default, makes touch
     * code use DEFAULT_TOUCH_RADIUS.
     */
    private int touchRadius = -1;

    /**
     * Location converted to MapView pixels by the last showAt or CalloutUpdater run; findTouched
     * compares touches against it and update reuses it.
     */
    Point screenPoint;

    /**
     * Top-left position of the popup as last computed by showAt.
     */
    private int windowX = -1;

    private int windowY = -1;

    /**
     * Callout.ClipMode public enumeration to select the clip mode of the
     * defined constraint.
     */
    public enum ClipMode {
        /**
         * hide the Callout as soon as its location leaves the MapView
         */
        CLIP,

        /**
         * hide the Callout only once it is entirely outside the MapView
         */
        OVERFLOW
    }

    /**
     * Represents the possible anchor points for the Callout arrow
     */
    enum CalloutAnchor {
        /**
         * Declared in the same order as the indices fromIndex accepts; FLOATING is only an input
         * marker, because CalloutShape.setAnchor swaps it for LOWER_MIDDLE.
         */
        UPPER_LEFT_CORNER, UPPER_MIDDLE, UPPER_RIGHT_CORNER, RIGHT_MIDDLE, LOWER_RIGHT_CORNER, LOWER_MIDDLE, LOWER_LEFT_CORNER, LEFT_MIDDLE, FLOATING;

        /**
         * Pixels the arrow sticks out from the box; the same amount is reserved as padding on the
         * arrow's side.
         */
        static final int ARROW_LENGTH = 20;

        /**
         * Half the arrow base width: (20 / sin 60°) / 2, about 11.55 pixels.
         */
        static final float HALF_BASE = (float) ((2 * 10) / Math.sin(Math.PI / 3)) / 2;

        /**
         * Distance from a corner to the far base point of a corner arrow: 20 + 2 * 11.55 * sin
         * 45°, about 36.33 pixels.
         */
        static final float CORNER_OFFSET = ARROW_LENGTH + (float) (HALF_BASE * 2
                * Math.sin(Math.PI / 4));

        /**
         * Any index outside 0..8, for example -1 or 9, falls back to LOWER_LEFT_CORNER.
         */
        static CalloutAnchor fromIndex(int anchor) {
            CalloutAnchor retval = LOWER_LEFT_CORNER;
            switch (anchor) {
                case 0:
                    retval = UPPER_LEFT_CORNER;
                    break;
                case 1:
                    retval = UPPER_MIDDLE;
                    break;
                case 2:
                    retval = UPPER_RIGHT_CORNER;
                    break;
                case 3:
                    retval = RIGHT_MIDDLE;
                    break;
                case 4:
                    retval = LOWER_RIGHT_CORNER;
                    break;
                case 5:
                    retval = LOWER_MIDDLE;
                    break;
                case 6:
                    retval = LOWER_LEFT_CORNER;
                    break;
                case 7:
                    retval = LEFT_MIDDLE;
                    break;
                case 8:
                    retval = FLOATING;
                    break;
            }
            return retval;
        }

        /**
         * Returns margins as {left, top, right, bottom} that put ARROW_LENGTH on each side the
         * arrow uses, for example {0, 0, 20, 20} for LOWER_RIGHT_CORNER; the side-middle anchors
         * also get 10 on top and bottom, and FLOATING gets zeros.
         */
        private int[] getPadding() {
            int[] retval = new int[] { 0, 0, 0, 0 };

            switch (this) {
                case LEFT_MIDDLE:
                    retval = new int[] { ARROW_LENGTH, 10, 0, 10 };
                    break;

                case RIGHT_MIDDLE:
                    retval = new int[] { 0, 10, ARROW_LENGTH, 10 };
                    break;

                case LOWER_MIDDLE:
                    retval = new int[] { 0, 0, 0, ARROW_LENGTH };
                    break;

                case UPPER_MIDDLE:
                    retval = new int[] { 0, ARROW_LENGTH, 0, 0 };
                    break;

                case LOWER_LEFT_CORNER:
                    retval = new int[] { ARROW_LENGTH, 0, 0, ARROW_LENGTH };
                    break;

                case UPPER_LEFT_CORNER:
                    retval = new int[] { ARROW_LENGTH, ARROW_LENGTH, 0, 0 };
                    break;

                case UPPER_RIGHT_CORNER:
                    retval = new int[] { 0, ARROW_LENGTH, ARROW_LENGTH, 0 };
                    break;

                case LOWER_RIGHT_CORNER:
                    retval = new int[] { 0, 0, ARROW_LENGTH, ARROW_LENGTH };
                    break;

            }
            return retval;
        }

        /**
         * Defines the next anchor to use for the Callout if the current one is
         * no longer valid
         *
         * @param width  Width of the view
         * @param height Height of the view
         * @param x      x Coordinate of the base point
         * @param y      y Coordinate of the base point
         * @param w      Width of the Callout
         * @param h      Height of the Callout
         * @return the anchor to use, or this anchor if it still fits
         */
        public CalloutAnchor nextAnchor(int width, int height,
                                        int x, int y, int w, int h) {

            // Runs one test chain for the current anchor, and the first test that fails picks the
            // replacement, so each call moves at most one step; repeated updates can go through
            // several anchors. For example, LOWER_MIDDLE with x=30 and w=100 gives 30 < 50, so the
            // result is LOWER_LEFT_CORNER. Coordinates are MapView pixels, and FLOATING is
            // returned unchanged.
            CalloutAnchor retval = this;
            switch (this) {
                // A LEFT_MIDDLE box extends right of x and is centered on y, so it switches sides
                // if its right edge passes the view and moves to a corner if half its height does
                // not fit above or below.
                case LEFT_MIDDLE:
                    if (x + w > width) {
                        retval = RIGHT_MIDDLE;
                    } else if (h / 2 + y > height) {
                        retval = LOWER_LEFT_CORNER;
                    } else if (y < h / 2) {
                        retval = UPPER_LEFT_CORNER;
                    }
                    break;
                case RIGHT_MIDDLE:
                    if (x < w) {
                        retval = LEFT_MIDDLE;
                    } else if (h / 2 + y > height) {
                        retval = LOWER_RIGHT_CORNER;
                    } else if (y < h / 2) {
                        retval = UPPER_RIGHT_CORNER;
                    }
                    break;
                // A LOWER_MIDDLE box is centered on x and sits above y; it goes to a corner when
                // half its width does not fit, or flips below the point when its full height does
                // not fit above.
                case LOWER_MIDDLE:
                    if (x < w / 2) {
                        retval = LOWER_LEFT_CORNER;
                    } else if (w / 2 + x > width) {
                        retval = LOWER_RIGHT_CORNER;
                    } else if (y < h) {
                        retval = UPPER_MIDDLE;
                    }
                    break;
                case UPPER_MIDDLE:
                    if (x < w / 2) {
                        retval = UPPER_LEFT_CORNER;
                    } else if (w / 2 + x > width) {
                        retval = UPPER_RIGHT_CORNER;
                    } else if (y + h > height) {
                        retval = LOWER_MIDDLE;
                    }
                    break;
                // Corner anchors try a middle anchor on the same edge first when the width does
                // not fit, and then a side-middle anchor when the height does not fit.
                case LOWER_LEFT_CORNER:
                    if (x + w > width) {
                        retval = LOWER_MIDDLE;
                    } else if (y < h) {
                        retval = LEFT_MIDDLE;
                    }
                    break;
                case UPPER_LEFT_CORNER:
                    if (x + w > width) {
                        retval = UPPER_MIDDLE;
                    } else if (y + h > height) {
                        retval = LEFT_MIDDLE;
                    }
                    break;
                case UPPER_RIGHT_CORNER:
                    if (x < w) {
                        retval = UPPER_MIDDLE;
                    } else if (y + h > height) {
                        retval = RIGHT_MIDDLE;
                    }
                    break;
                case LOWER_RIGHT_CORNER:
                    if (x < w) {
                        retval = LOWER_MIDDLE;
                    } else if (y < h) {
                        retval = RIGHT_MIDDLE;
                    }
                    break;
            }
            return retval;
        }

        /**
         * Returns three x,y pairs: a base point, the tip at indices 2 and 3, and the other base
         * point. They are ordered so that appendArrow, which walks them from the last pair to the
         * first, continues the clockwise outline that draw builds.
         */
        private float[] getArrowPoints(Rect drawingBuffer) {
            float[] arrowPoints;
            int l = drawingBuffer.left;
            int t = drawingBuffer.top;
            int r = drawingBuffer.right;
            int b = drawingBuffer.bottom;

            switch (this) {
                case UPPER_MIDDLE:
                    arrowPoints = new float[]{l + (r - l) / 2 + HALF_BASE,
                            t + ARROW_LENGTH, l + (r - l) / 2, t,
                            l + (r - l) / 2 - HALF_BASE, t + ARROW_LENGTH};
                    break;

                case LOWER_MIDDLE:
                // FLOATING, and any other value without its own case, is drawn with the
                // bottom-middle arrow.
                default:
                    arrowPoints = new float[]{(r - l) / 2 + l - HALF_BASE,
                            b - ARROW_LENGTH, (r - l) / 2 + l, b,
                            l + (r - l) / 2 + HALF_BASE, b - ARROW_LENGTH};
                    break;

                case LEFT_MIDDLE:

                    arrowPoints = new float[]{l + ARROW_LENGTH, (b - t) / 2
                            - HALF_BASE, 0, (b - t) / 2, l + ARROW_LENGTH,
                            (b - t) / 2 + HALF_BASE};
                    break;

                case RIGHT_MIDDLE:
                    arrowPoints = new float[]{r - ARROW_LENGTH,
                            (b - t) / 2 + HALF_BASE, r, (b - t) / 2,
                            r - ARROW_LENGTH, (b - t) / 2 - HALF_BASE};
                    break;

                // Corner arrows put the tip on the corner itself, with base points ARROW_LENGTH
                // and CORNER_OFFSET away along the two edges, which slants the arrow diagonally.
                case UPPER_LEFT_CORNER:
                    arrowPoints = new float[]{l + CORNER_OFFSET, t
                            + ARROW_LENGTH, l, t, l + ARROW_LENGTH,
                            t + CORNER_OFFSET};
                    break;

                case UPPER_RIGHT_CORNER:
                    arrowPoints = new float[]{r - ARROW_LENGTH, t
                            + CORNER_OFFSET, r, t, r - CORNER_OFFSET,
                            t + ARROW_LENGTH};
                    break;

                case LOWER_LEFT_CORNER:
                    arrowPoints = new float[]{l + ARROW_LENGTH, b
                            - CORNER_OFFSET, l, b, l + CORNER_OFFSET,
                            b - ARROW_LENGTH};
                    break;

                case LOWER_RIGHT_CORNER:
                    arrowPoints = new float[]{r - CORNER_OFFSET, b
                            - ARROW_LENGTH, r, b, r - ARROW_LENGTH,
                            b - CORNER_OFFSET};
                    break;
            }
            return arrowPoints;
        }

        /**
         * Shrinks the canvas bounds by the same margins getPadding gives, so the rounded body
         * covers the content view and the arrow fills the padding strip.
         */
        private RectF getContentBounds(Rect canvasBounds) {

            RectF contentBounds;
            switch (this) {
                case UPPER_MIDDLE:
                    contentBounds = new RectF(canvasBounds.left,
                            canvasBounds.top + ARROW_LENGTH, canvasBounds.right,
                            canvasBounds.bottom);
                    break;
                case LOWER_MIDDLE:
                default:
                    contentBounds = new RectF(canvasBounds.left,
                            canvasBounds.top, canvasBounds.right,
                            canvasBounds.bottom - ARROW_LENGTH);
                    break;

                case LEFT_MIDDLE:
                    contentBounds = new RectF(canvasBounds.left
                            + ARROW_LENGTH, canvasBounds.top + 10,
                            canvasBounds.right, canvasBounds.bottom - 10);

                    break;

                case RIGHT_MIDDLE:
                    contentBounds = new RectF(canvasBounds.left,
                            canvasBounds.top + 10, canvasBounds.right
                            - ARROW_LENGTH, canvasBounds.bottom - 10);
                    break;

                case UPPER_LEFT_CORNER:
                    contentBounds = new RectF(canvasBounds.left
                            + ARROW_LENGTH, canvasBounds.top
                            + ARROW_LENGTH, canvasBounds.right,
                            canvasBounds.bottom);
                    break;

                case UPPER_RIGHT_CORNER:
                    contentBounds = new RectF(canvasBounds.left,
                            canvasBounds.top + ARROW_LENGTH,
                            canvasBounds.right - ARROW_LENGTH,
                            canvasBounds.bottom);
                    break;

                case LOWER_LEFT_CORNER:
                    contentBounds = new RectF(canvasBounds.left
                            + ARROW_LENGTH, canvasBounds.top, canvasBounds.right,
                            canvasBounds.bottom - ARROW_LENGTH);
                    break;

                case LOWER_RIGHT_CORNER:
                    contentBounds = new RectF(canvasBounds.left,
                            canvasBounds.top, canvasBounds.right
                            - ARROW_LENGTH, canvasBounds.bottom
                            - ARROW_LENGTH);
                    break;
            }
            return contentBounds;
        }

        /**
         * Offset from the target screen point to the popup's top-left corner that puts the arrow
         * tip on the point. For example, LOWER_MIDDLE with w=200 and h=140 gives (-100, -140): the
         * popup is centered on the point and sits above it. Unlisted anchors give (0, 0).
         */
        final int[] getArrowOffset(int w, int h) {
            int[] retval = { 0, 0 };
            switch (this) {
                case LEFT_MIDDLE:
                    retval = new int[]{0, -h / 2};
                    break;
                case LOWER_MIDDLE:
                    retval = new int[]{-w / 2, -h};
                    break;
                case RIGHT_MIDDLE:
                    retval = new int[]{-w, -h / 2};
                    break;
                case UPPER_MIDDLE:
                    retval = new int[]{-w / 2, 0};
                    break;
                case UPPER_LEFT_CORNER:
                    retval = new int[]{0, 0};
                    break;
                case UPPER_RIGHT_CORNER:
                    retval = new int[]{-w, 0};
                    break;
                case LOWER_LEFT_CORNER:
                    retval = new int[]{0, -h};
                    break;
                case LOWER_RIGHT_CORNER:
                    retval = new int[]{-w, -h};
                    break;
            }
            return retval;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Static Callout inner class
    //
    // /////////////////////////////////////////////////////////////////////////
    static class CalloutShape extends Shape {
        private CalloutStyle style;

        /**
         * Never FLOATING after setAnchor; floating records that mode instead.
         */
        private CalloutAnchor anchor;

        private float[] arrowPoints;

        private boolean floating;

        /**
         * Set while the callout is being dragged; draw then strokes a 3 pixel cyan border.
         */
        private boolean highlighted;

        /**
         * A null style leaves both style and anchor unset until a later setStyle call supplies
         * one.
         */
        public CalloutShape(CalloutStyle style) {
            setStyle(style);
        }

        /**
         * Used only for automatic repositioning, so callouts with a fixed anchor keep the anchor
         * they were given.
         */
        void setAnchorIfFloating(CalloutAnchor anchor) {
            if (floating) {
                this.anchor = anchor;
            }
        }

        /**
         * FLOATING becomes LOWER_MIDDLE as the starting anchor, with floating set so that later
         * updates may move it.
         */
        void setAnchor(CalloutAnchor anchor) {
            this.anchor = anchor;
            if (anchor == CalloutAnchor.FLOATING) {
                this.anchor = CalloutAnchor.LOWER_MIDDLE;
                floating = true;
            } else {
                floating = false;
            }
        }

        void setAnchorIndex(int index) {
            setAnchor(CalloutAnchor.fromIndex(index));
        }

        /**
         * Applying a style also resets the anchor from the style's anchor index, which overrides
         * an earlier setAnchor call.
         */
        public void setStyle(CalloutStyle style) {
            if (style != null) {
                this.style = style;
                setAnchorIndex(style.getAnchor());
            }
        }

        private CalloutStyle getStyle() {
            return style;
        }

        CalloutAnchor getAnchor() {
            return anchor;
        }

        boolean isFloating() {
            return floating;
        }

        /**
         * Builds one closed path clockwise from the top-left corner. Each corner becomes a quarter
         * arc, unless it is the anchor corner, where the arrow replaces it. Middle anchors insert
         * the arrow between two corners. The path is then filled and stroked.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {

            // The clip bounds cover the area the ShapeDrawable paints, which here is the popup's
            // full size including the arrow padding.
            Rect drawingBuffer = canvas.getClipBounds();

            RectF contentRect = anchor.getContentBounds(drawingBuffer);

            paint.setAntiAlias(true);

            arrowPoints = anchor.getArrowPoints(drawingBuffer);
            Path path = new Path();

            // Twice the style's corner curve, capped at half the shorter content side; for
            // example, curve 10 on a 200x40 body gives min(20, 20) = 20. The arc box is
            // cornerRadius wide, so each arc has radius cornerRadius / 2.
            int cornerRadius = Math
                    .min(style.getCornerCurve() * 2,
                            (int) Math.min(contentRect.bottom - contentRect.top,
                                    contentRect.right - contentRect.left) / 2);

            RectF cornerRect = new RectF(0, 0, cornerRadius, cornerRadius);

            cornerRect.offsetTo(contentRect.left, contentRect.top);
            // For this anchor the path starts at the arrow's base instead of an arc; otherwise
            // addArc opens the contour, and each later arcTo draws a line to its arc's start.
            if (anchor == CalloutAnchor.UPPER_LEFT_CORNER) {
                path.moveTo(arrowPoints[4], arrowPoints[5]);
                appendArrow(arrowPoints, path);

            } else {
                path.addArc(cornerRect, 180f, 90f);
            }

            if (anchor == CalloutAnchor.UPPER_MIDDLE) {
                appendArrow(arrowPoints, path);
            }

            cornerRect.offsetTo(contentRect.right - cornerRadius,
                    contentRect.top);
            if (anchor == CalloutAnchor.UPPER_RIGHT_CORNER) {
                appendArrow(arrowPoints, path);

            } else {
                path.arcTo(cornerRect, 270f, 90f);
            }

            if (anchor == CalloutAnchor.RIGHT_MIDDLE) {
                appendArrow(arrowPoints, path);
            }

            cornerRect.offsetTo(
                    contentRect.right - cornerRadius,
                    contentRect.bottom - cornerRadius);
            if (anchor == CalloutAnchor.LOWER_RIGHT_CORNER) {
                appendArrow(arrowPoints, path);

            } else {
                path.arcTo(cornerRect, 0f, 90f);
            }

            if (anchor == CalloutAnchor.LOWER_MIDDLE) {
                appendArrow(arrowPoints, path);
            }

            cornerRect.offsetTo(contentRect.left, contentRect.bottom
                    - cornerRadius);
            if (anchor == CalloutAnchor.LOWER_LEFT_CORNER) {
                appendArrow(arrowPoints, path);

            } else {
                path.arcTo(cornerRect, 90f, 90f);
            }

            if (anchor == CalloutAnchor.LEFT_MIDDLE) {
                appendArrow(arrowPoints, path);
            }

            // Closing the path draws the left edge back to the starting point.
            path.close();

            // Fill in the shape
            paint.setStyle(Style.FILL);
            // setColor replaces the paint's alpha as well, so the background alpha is applied
            // after it.
            paint.setColor(style.getBackgroundColor());
            paint.setAlpha(style.getBackgroundAlpha());
            canvas.drawPath(path, paint);

            // Trace a border
            paint.setStyle(Style.STROKE);
            if (highlighted) {
                paint.setColor(Color.CYAN);
                paint.setStrokeWidth(3f);
            } else {
                paint.setColor(style.getFrameColor());
                paint.setStrokeWidth(1f);
            }
            canvas.drawPath(path, paint);
        }

        /**
         * Draws lines to the first base point, then to the tip, then to the other base point; the
         * next arcTo then joins from there to the following corner.
         */
        private void appendArrow(float[] p, Path path) {
            path.lineTo(p[4], p[5]);
            path.lineTo(p[2], p[3]);
            path.lineTo(p[0], p[1]);
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Static Callout implementation class
    //
    // /////////////////////////////////////////////////////////////////////////
    RelativeLayout container;

    /**
     * Starts with a blank placeholder view; layoutContent later replaces it with the container,
     * and the shape serves as the window background.
     */
    PopupWindow popup;

    /**
     * applyPadding raises any content padding below this value up to 6 pixels.
     */
    private static final int MIN_PADDING = 6;

    /**
     * MapView's top-left in screen coordinates, filled by getLocationOnScreen and added to every
     * window position.
     */
    int[] screenLocation = new int[] { 0, 0 };

    /**
     * offsetX is added and offsetY is subtracted, so a positive offsetY moves the popup up; for
     * example, 10 moves it 10 pixels higher.
     */
    int offsetX;

    int offsetY;

    private static final int DEFAULT_TOUCH_RADIUS = 20;

    /**
     * Shared by all instances: showAt adds to it and dismiss or dismissAll remove from it, and
     * updateAll, count and findTouched read it.
     */
    private static List<PopupWindowCallout> callouts = Collections.synchronizedList(new ArrayList<PopupWindowCallout>());

    /**
     * A null clipMode becomes CLIP, and a null style leaves the shape without style or anchor
     * until showAt or setStyle supplies one.
     */
    public PopupWindowCallout(View view, ClipMode clipMode, CalloutStyle defaultStyle) {
        anchorView = view;

        applyPadding(view);
        this.clipMode = (clipMode != null) ? clipMode : ClipMode.CLIP;

        popup = new PopupWindow(new View(view.getContext()));

        shape = new CalloutShape(defaultStyle);

        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        popup.setBackgroundDrawable(shapeDrawable);
    }

    public PopupWindowCallout(View view) {
        this(view, ClipMode.CLIP, null);
    }

    public PopupWindowCallout(View view, ClipMode clipMode) {
        this(view, clipMode, null);

    }

    /**
     * Once setSize has been called, measureContent stops measuring the view; nothing shown here
     * sets this back to false.
     */
    private boolean sizeFixed = false;

    /**
     * Gives the view WRAP_CONTENT parameters and measures it without constraints, keeping at least
     * 4 * HALF_BASE (about 46 pixels) on each axis so the arrow base fits. For example, a 30x20
     * measurement becomes 46x46.
     */
    private void measureContent() {
        if (!sizeFixed) {
            anchorView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            anchorView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            contentWidth = (int) Math.max(
                    CalloutAnchor.HALF_BASE * 4,
                    anchorView.getMeasuredWidth());
            contentHeight = (int) Math.max(
                    CalloutAnchor.HALF_BASE * 4,
                    anchorView.getMeasuredHeight());
        }
    }

    /**
     * Index meanings follow fromIndex; 8 makes the callout floating.
     */
    public void setAnchor(int anchor) {
        shape.setAnchorIndex(anchor);
    }

    /**
     * Fixed sizes skip the 46 pixel minimum, but measure still caps them with maxWidth and
     * maxHeight.
     */
    public void setSize(int w, int h) {
        sizeFixed = true;
        contentWidth = w;
        contentHeight = h;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Only stores the point; the popup moves on the next show, showAt or scheduled update.
     */
    public void setLocation(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    /**
     * The new view gets minimum padding first. If the callout is showing, it replaces the old view
     * in the container with arrow margins and then repositions through update. Otherwise the next
     * layoutContent re-parents it, because its parent is not the container.
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
        applyPadding(view);
        if (isShowing()) {
            container.removeAllViews();
            int[] padding = shape.getAnchor().getPadding();
            int[] dim = measure();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dim[0], dim[1]);
            lp.setMargins(padding[0], padding[1], padding[2], padding[3]);
            container.addView(view, lp);
            update();
        }
    }

    /**
     * Each side keeps its own padding when above MIN_PADDING and otherwise becomes 6; for example,
     * (2, 10, 0, 6) becomes (6, 10, 6, 6).
     */
    private void applyPadding(View view) {
        view.setPadding(
                view.getPaddingLeft() > MIN_PADDING ? view.getPaddingLeft() : MIN_PADDING,
                view.getPaddingTop() > MIN_PADDING ? view.getPaddingTop() : MIN_PADDING,
                view.getPaddingRight() > MIN_PADDING ? view.getPaddingRight() : MIN_PADDING,
                view.getPaddingBottom() > MIN_PADDING ? view.getPaddingBottom() : MIN_PADDING
        );
    }

    /**
     * Stored for show and update; showAt overwrites these with its own arguments.
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Returns a new array each call, so changing it does not move the callout.
     */
    public int[] getOffset() {
        return new int[]{offsetX, offsetY};
    }

    /**
     * Set the Callout to use this style
     *
     * @param style
     */
    public void setStyle(CalloutStyle style) {
        // A null style is ignored; a non-null style also resets the anchor from the style.
        if (style != null) {
            shape.setStyle(style);
        }
    }

    /**
     * Sets the identifier of the style to load
     *
     * @param styleId
     * @throws XmlPullParserException
     */
    public void loadStyle(Context c, int styleId) throws XmlPullParserException {
        // -1 means use CalloutStyle's defaults. Otherwise the parser is advanced to the first
        // calloutViewStyle start tag, and that tag's attributes build the style. Parse or read
        // errors are printed, and the method continues from wherever the parser stopped.
        if (styleId != -1) {
            XmlResourceParser xr = c.getResources().getXml(styleId);

            try {

                // Advance to the calloutViewStyle start tag
                while (xr.getEventType() != XmlPullParser.END_DOCUMENT
                        && (xr.getEventType() != XmlPullParser.START_TAG
                        || !xr.getName().equals("calloutViewStyle"))) {
                    xr.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            AttributeSet atrSet = Xml.asAttributeSet(xr);

            // Set style values accordingly
            setStyle(new CalloutStyle(c, atrSet));
        } else {
            setStyle(new CalloutStyle(c));
        }
    }

    public CalloutStyle getStyle() {
        return shape.getStyle();
    }

    /**
     * False for a hidden callout even though it stays in the static list.
     */
    public boolean isShowing() {
        return popup.isShowing() && !hidden;
    }

    /**
     * Calls showAt(mapView, location, offsetX, offsetY) using the current
     * location and offset.
     *
     * @param mapView the mapView to set the PopupWindow location with.
     */
    public void show(MapView mapView) {
        // Reuses the stored location and offsets; setLocation must have been called first.
        showAt(mapView, location, offsetX, offsetY);
    }

    /**
     * Show a callout popup in the mapView.
     *
     */
    public void showAt(MapView mapView,
                       Point location, int offsetX, int offsetY) {

        // Dismisses any existing window and clears hidden so the popup is shown fresh below.
        if (popup.isShowing() || hidden) {
            popup.dismiss();
            hidden = false;
        }

        // Add this callout to our static list
        if (!callouts.contains(this)) {
            // Only one entry per callout, so updateAll and findTouched visit it once.
            callouts.add(this);
        }

        this.location = location;

        // Refreshes the MapView's screen position and the target pixel, since the map may have
        // moved since the last show.
        mapView.getLocationOnScreen(screenLocation);
        screenPoint = mapView.toScreenPoint(this.location);

        // A callout built without a style takes the map's own callout style, which also sets its
        // anchor.
        if (shape.getStyle() == null) {
            shape.setStyle(mapView.callout.getStyle());
        }

        // Measured with the current anchor's padding so that nextAnchor sees the full callout
        // size.
        int[] bounds = measure();

        // A floating callout gets at most one anchor step here; later updates can move it further.
        if (shape.isFloating()) {
            shape.setAnchorIfFloating(
                    shape.getAnchor().nextAnchor(mapView.viewWidth,
                            mapView.viewHeight,
                            (int) screenPoint.getX(),
                            (int) screenPoint.getY(),
                            bounds[0],
                            bounds[1]));
        }

        // An out-of-bounds callout is marked hidden but stays in the list, so a later scheduled
        // update can show it.
        if (isOutOfBounds(mapView, (int)screenPoint.getX(), (int)screenPoint.getY())) {
            hidden = true;
        } else {
            this.offsetX = offsetX;
            this.offsetY = offsetY;

            // Disable auto-clip
            popup.setClippingEnabled(false);

            // Re-measures with the possibly changed anchor and attaches the content; the result
            // includes the arrow padding.
            bounds = layoutContent();

            popup.setWidth(bounds[0]);
            popup.setHeight(bounds[1]);


            // Get our arrow anchor offset
            int[] anchor = shape.getAnchor().getArrowOffset(bounds[0], bounds[1]);

            // Calculate the offset bounds for our view
            windowX = (int) screenPoint.getX() + anchor[0] + offsetX + screenLocation[0];
            // Example: screen point (300, 400), a 200x140 LOWER_MIDDLE popup giving offset (-100,
            // -140), zero offsets and the MapView at (0, 75) produce windowX 200 and windowY 335.
            windowY = (int) screenPoint.getY() + anchor[1] - offsetY + screenLocation[1];

            // Display content with according style
            popup.showAtLocation(mapView, Gravity.NO_GRAVITY, windowX, windowY);
        }
    }

    /**
     * Any value other than CLIP, including null, makes isOutOfBounds use the overflow test.
     */
    public void setClipMode(ClipMode clipMode) {
        this.clipMode = clipMode;
    }

    /**
     * Static method to dismiss all Callouts and clear the list of active ones.
     */
    public static void dismissAll() {

        // Every entry is removed through the iterator; null entries are skipped for dismissal but
        // still removed.
        for (Iterator<PopupWindowCallout> i = callouts.iterator(); i.hasNext(); ) {
            PopupWindowCallout c = i.next();
            if (c != null) {
                c.popup.dismiss();
            }
            i.remove();
        }
    }

    /**
     * Updates the position and size of the PopupWindow if it is showing.
     */
    public void update() {
        // Reuses screenPoint and screenLocation from the last showAt or CalloutUpdater run; it
        // does not convert location again.
        if (popup.isShowing() && !hidden) {
            // Update our content
            container.invalidate();

            int[] bounds = measure();

            // Get our arrow anchor offset
            int[] anchor = shape.getAnchor().getArrowOffset(bounds[0], bounds[1]);

            // Calculate the offset bounds for our view
            int x = (int) screenPoint.getX() + anchor[0] + offsetX + screenLocation[0];
            int y = (int) screenPoint.getY() + anchor[1] - offsetY + screenLocation[1];

            popup.update(x, y, bounds[0], bounds[1]);
        }
    }

    /**
     * Handles three cases: the first call creates the container and sets it as the popup content;
     * a content view that is not in the container replaces whatever the container holds; otherwise
     * only the layout parameters are updated. Returns the measured size including arrow padding.
     */
    final int[] layoutContent() {
        int[] padding = shape.getAnchor().getPadding();
        int[] dim = measure();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dim[0], dim[1]);
        lp.setMargins(padding[0], padding[1], padding[2], padding[3]);

        if (container == null) {
            // Nest content to allow padding
            container = new RelativeLayout(anchorView.getContext());
            container.addView(anchorView, lp);
            
            // Apply view to popup window
            popup.setContentView(container);
        } else if (anchorView.getParent() != container) {
            container.removeAllViews();
            container.addView(anchorView, lp);
        } else {
            anchorView.setLayoutParams(lp);
            container.invalidate();
        }

        return dim;
    }

    /**
     * Number of callouts currently in the shared list.
     */
    static int count() {
        return callouts == null ? 0 : callouts.size();
    }

    /**
     * Only posts work; each callout is repositioned later on the MapView's UI thread by
     * CalloutUpdater.
     */
    static void updateAll(MapView mapView) {
        for (PopupWindowCallout c : callouts) {
            c.scheduleUpdate(mapView);
        }
    }

    /**
     * Posts only when a location exists, the map is loaded and the callout is either showing or
     * hidden; a dismissed callout is neither, so nothing is posted for it.
     */
    private void scheduleUpdate(MapView mapView) {
        if (location != null && mapView.isMapLoaded() &&  (popup.isShowing() || hidden)) {
            mapView.post(new CalloutUpdater(this, mapView));
        }
    }

    /**
     * Example: content 300x100 with maxWidth 250 and an UPPER_LEFT_CORNER anchor with padding {20,
     * 20, 0, 0} gives 270x120.
     */
    final int[] measure() {

        measureContent();

        int width = maxWidth > 0 ? Math.min(maxWidth, contentWidth) : contentWidth;
        int height = maxHeight > 0 ? Math.min(maxHeight, contentHeight) : contentHeight;

        // Add the arrow padding
        int[] padding = shape.getAnchor().getPadding();
        width += padding[0] + padding[2];
        height += padding[1] + padding[3];
        return new int[]{width, height};
    }

    /**
     * CLIP hides once the point leaves the view; points exactly on an edge still count as inside.
     * OVERFLOW uses the full callout size as a margin on every side; for example, with a view
     * width of 500 and a callout width of 200, x from -200 to 700 stays visible.
     */
    final boolean isOutOfBounds(MapView mapView, int x, int y) {
        boolean retval = false;
        if (clipMode == ClipMode.CLIP) {
            if (x < 0 || y < 0 || x > mapView.viewWidth
                    || y > mapView.viewHeight) {
                retval = true;
            }
        } else {
            int[] bounds = measure();
            if (x + bounds[0] < 0 || y + bounds[1] < 0 || x - bounds[0] > mapView.viewWidth
                    || y - bounds[1] > mapView.viewHeight) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Dismisses this Callout and removes it from the list of active Callouts.
     */
    public void dismiss() {
        // Removing the callout from the list stops updateAll and findTouched from reaching it.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        if (callouts.contains(this)) {
            callouts.remove(this);
        }
    }

    /**
     * Takes the first showing callout in list order whose target pixel lies strictly within its
     * touch radius. For example, a point at (100, 100) and a touch at (110, 115) are about 18.03
     * apart, which is under the default 20, so the callout is pressed, highlighted and redrawn.
     */
    public static boolean findTouched(MotionEvent event) {
        boolean retval = false;

        // Only the first touched callout is taken
        for (Iterator<PopupWindowCallout> i = callouts.iterator(); !retval
                && i.hasNext(); ) {
            PopupWindowCallout c = i.next();
            if (c.isShowing()) {
                double dx = c.screenPoint.getX() - event.getX();
                double dy = c.screenPoint.getY() - event.getY();
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance < (c.touchRadius > 0 ? c.touchRadius : DEFAULT_TOUCH_RADIUS)) {
                    PopupWindowCallout.pressedCallout = c;
                    PopupWindowCallout.pressedCallout.shape.setHighlighted(true);
                    PopupWindowCallout.pressedCallout.update();
                    retval = true;
                }
            }
        }

        return retval;
    }

    /**
     * Moves the pressed callout's location to the map point under the finger and schedules a
     * reposition, so the callout follows the drag.
     */
    public static void onTouchMove(MapView mapView, MotionEvent event) {
        if (pressedCallout != null) {
            pressedCallout.location = mapView.screenToMap(event.getX(), event.getY());
            pressedCallout.scheduleUpdate(mapView);
        }

    }

    /**
     * Sets the final location from the release point, may snap it to a graphic, then clears the
     * highlight and the pressed callout.
     */
    public static void onTouchRelease(MapView mapView, MotionEvent event) {
        if (pressedCallout != null) {
            pressedCallout.location = mapView.screenToMap(event.getX(), event.getY());

            // Look for an underlying Graphic to snap to
            if (pressedCallout.graphicsLayer != null) {
                // Asks for at most one graphic within the touch tolerance of the release point.
                int[] id = pressedCallout.graphicsLayer.getGraphicsAt(
                        event.getX(),
                        event.getY(),
                        pressedCallout.touchRadius > 0 ? pressedCallout.touchRadius : DEFAULT_TOUCH_RADIUS,
                        1
                );

                if (id != null && id.length > 0) {
                    Geometry geom = pressedCallout.graphicsLayer.getGraphic(id[0]).getGeometry();
                    // The graphic's geometry becomes the location only when it is a point.
                    if (geom instanceof Point) {
                        pressedCallout.location = (Point) geom;
                    }
                }
            }

            pressedCallout.shape.setHighlighted(false);
            pressedCallout.update();
            pressedCallout = null;
        }
    }

    public void setGraphicsLayer(GraphicsLayer graphicsLayer) {
        this.graphicsLayer = graphicsLayer;
    }

    /**
     * Negative values are ignored; 0 is stored, but the touch code treats it like the default
     * radius.
     */
    public void setTouchRadius(int touchRadius) {
        if (touchRadius > -1) {
            this.touchRadius = touchRadius;
        }

    }

}
