package org.achartengine.internal.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for the renamed charting library's pie chart (the library is served by no registry):
 * one segment per value, clockwise from the top, each in the colors of its renderer; a tap finds
 * the segment under it.
 */
public class i extends c_2 {
	private static final long serialVersionUID = 1L;
	private final org.achartengine.internal.d.b_2 series;
	private final org.achartengine.internal.e.c_2 renderer;
	private transient RectF oval;

	public i(org.achartengine.internal.d.b_2 series, org.achartengine.internal.e.c_2 renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	/** The series. */
	public org.achartengine.internal.d.b_2 a() {
		return series;
	}

	/** The renderer. */
	public org.achartengine.internal.e.c_2 b() {
		return renderer;
	}

	private double total() {
		double total = 0;
		for (int k = 0; k < series.c(); k++) {
			total += series.b(k);
		}
		return total;
	}

	@Override
	public void a(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = renderer.margins();
		float w = width - margins[1] - margins[3], h = height - margins[0] - margins[2];
		float radius = Math.min(w, h) / 2;
		float cx = x + margins[1] + w / 2, cy = y + margins[0] + h / 2;
		oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		double total = total();
		float start = -90;
		for (int k = 0; k < series.c() && total > 0; k++) {
			float sweep = (float) (series.b(k) / total * 360);
			org.achartengine.internal.e.d r = renderer.rendererFor(k);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.color);
			canvas.drawArc(oval, start, sweep, true, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(r.outlineColor);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}

	@Override
	public org.achartengine.internal.d.a_2 a(float x, float y) {
		double total = total();
		if (oval == null || total <= 0) {
			return null;
		}
		double dx = x - oval.centerX(), dy = y - oval.centerY();
		if (Math.hypot(dx, dy) > oval.width() / 2) {
			return null;
		}
		// Degrees clockwise from the top, where the first segment starts.
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
		double start = 0;
		for (int k = 0; k < series.c(); k++) {
			double sweep = series.b(k) / total * 360;
			if (angle < start + sweep) {
				return new org.achartengine.internal.d.c_2(k, series.category(k), series.b(k), series.b(k) / total);
			}
			start += sweep;
		}
		return null;
	}
}
