package org.achartengine.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the renamed charting library's chart view (the library is served by no registry):
 * draws a chart over the whole view and hands touches to a gesture detector.
 */
public class a_2 extends View {
	private final org.achartengine.internal.c.c_2 chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector detector;

	public a_2(Context context, org.achartengine.internal.c.c_2 chart) {
		super(context);
		this.chart = chart;
	}

	public void setGestureDetector(GestureDetector detector) {
		this.detector = detector;
	}

	/** The part of the chart at a point of this view, or null. */
	public org.achartengine.internal.d.a_2 a(float x, float y) {
		return chart.a(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.a(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector != null ? detector.onTouchEvent(event) : super.onTouchEvent(event);
	}
}
