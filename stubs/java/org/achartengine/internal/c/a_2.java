package org.achartengine.internal.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for the renamed charting library's bar chart (the library is served by no registry):
 * one bar per point, from zero to its value, colored by the renderer of its position.
 */
public class a_2 extends m {
	private static final long serialVersionUID = 1L;

	/** Bar chart types. */
	public enum a_3 {
		DEFAULT
	}

	public a_2(org.achartengine.internal.d.h dataset, org.achartengine.internal.e.b_2 renderer, a_3 type) {
		super(dataset, renderer);
	}

	@Override
	void drawSeries(Canvas canvas, Paint paint, RectF area, double[] range) {
		boolean upright = e().orientation() == org.achartengine.internal.e.b_2.a_2.HORIZONTAL;
		float slot = area.width() / Math.max(1, (float) (range[1] - range[0]));
		float half = (float) (slot * (1 - e().barSpacing()) / 2);
		paint.setStyle(Paint.Style.FILL);
		int index = 0;
		for (org.achartengine.internal.d.i s : f().series()) {
			for (int k = 0; k < s.count(); k++, index++) {
				paint.setColor(e().rendererFor(index).color);
				float cx = toX(s.x(k), range, area);
				float top = toY(s.y(k), range, area), base = toY(0, range, area);
				if (upright) {
					canvas.drawRect(cx - half, Math.min(top, base), cx + half, Math.max(top, base), paint);
				} else {
					// VERTICAL lays the bars along the x axis, the value measured from the left edge.
					float length = (base - top) / area.height() * area.width();
					float cy = area.top + (cx - area.left) / area.width() * area.height();
					canvas.drawRect(area.left, cy - half, area.left + length, cy + half, paint);
				}
			}
		}
	}
}
