package org.achartengine.internal.c;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * Stand-in for the renamed charting library's chart (the library is served by no registry): a
 * chart draws itself into a rectangle of a canvas.
 */
public abstract class c_2 implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Draws the chart into the rectangle at (x, y) of the given size. */
	public abstract void a(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** The part of the chart at a point of the last drawing, or null. */
	public org.achartengine.internal.d.a_2 a(float x, float y) {
		return null;
	}
}
