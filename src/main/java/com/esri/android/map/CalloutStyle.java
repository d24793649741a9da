package com.esri.android.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Look of a callout: its anchor, size limits, corner curve and colors. It is read from the
 * attributes of a calloutViewStyle element (anchor, maxWidth, maxHeight, cornerCurve,
 * backgroundColor, backgroundAlpha, frameColor) or takes the defaults.
 */
public class CalloutStyle {
	/** The anchor index that lets the callout choose its side to stay on screen. */
	private static final int FLOATING = 8;

	private final float density;
	private int anchor = FLOATING;
	/** The side the callout is drawn on now; a floating callout changes it as it moves. */
	private int anchorRaw = 0;
	/** Size limits in dp. */
	private int maxWidth = 250;
	private int maxHeight = 250;
	/** Corner curve in pixels. */
	private int cornerCurve;
	private int backgroundColor = Color.WHITE;
	private int backgroundAlpha = 255;
	private int frameColor = Color.DKGRAY;

	public CalloutStyle(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		cornerCurve = Math.round(10 * density);
	}

	public CalloutStyle(Context context, AttributeSet attrs) {
		this(context);
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("anchor".equalsIgnoreCase(name)) {
				anchor = attrs.getAttributeIntValue(i, anchor);
			} else if ("maxWidth".equalsIgnoreCase(name)) {
				maxWidth = attrs.getAttributeIntValue(i, maxWidth);
			} else if ("maxHeight".equalsIgnoreCase(name)) {
				maxHeight = attrs.getAttributeIntValue(i, maxHeight);
			} else if ("cornerCurve".equalsIgnoreCase(name)) {
				cornerCurve = Math.round(attrs.getAttributeIntValue(i, 10) * density);
			} else if ("backgroundColor".equalsIgnoreCase(name)) {
				backgroundColor = attrs.getAttributeIntValue(i, backgroundColor);
			} else if ("backgroundAlpha".equalsIgnoreCase(name)) {
				backgroundAlpha = attrs.getAttributeIntValue(i, backgroundAlpha);
			} else if ("frameColor".equalsIgnoreCase(name)) {
				frameColor = attrs.getAttributeIntValue(i, frameColor);
			}
		}
		if (anchor != FLOATING) {
			anchorRaw = anchor;
		}
	}

	public int getAnchor() {
		return anchor;
	}

	int getAnchorRaw() {
		return anchorRaw;
	}

	void setAnchorRaw(int anchor) {
		anchorRaw = anchor;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxWidthPx(Context context) {
		return Math.round(maxWidth * context.getResources().getDisplayMetrics().density);
	}

	public int getMaxHeightPx(Context context) {
		return Math.round(maxHeight * context.getResources().getDisplayMetrics().density);
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/** Sets the width limit from pixels. */
	public void setMaxWidthDp(int pixels, Context context) {
		maxWidth = Math.round(pixels / context.getResources().getDisplayMetrics().density);
	}

	/** Sets the height limit from pixels. */
	public void setMaxHeightDp(int pixels, Context context) {
		maxHeight = Math.round(pixels / context.getResources().getDisplayMetrics().density);
	}

	public int getCornerCurve() {
		return cornerCurve;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBackgroundAlpha() {
		return backgroundAlpha;
	}

	public int getFrameColor() {
		return frameColor;
	}
}
