package org.achartengine.internal.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Stand-in for the renamed charting library's line chart (the library is served by no registry):
 * each series as a line through its points, with the point marks of its renderer.
 */
public class h extends m {
	private static final long serialVersionUID = 1L;

	public h(org.achartengine.internal.d.h dataset, org.achartengine.internal.e.b_2 renderer) {
		super(dataset, renderer);
	}

	@Override
	void drawSeries(Canvas canvas, Paint paint, RectF area, double[] range) {
		int index = 0;
		for (org.achartengine.internal.d.i s : f().series()) {
			org.achartengine.internal.e.d r = e().rendererFor(index++);
			paint.setColor(r.color);
			paint.setStyle(Paint.Style.STROKE);
			Path line = new Path();
			for (int k = 0; k < s.count(); k++) {
				float px = toX(s.x(k), range, area), py = toY(s.y(k), range, area);
				if (k == 0) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
			}
			canvas.drawPath(line, paint);
			if (r instanceof org.achartengine.internal.e.e && ((org.achartengine.internal.e.e) r).pointStyle == b_2.DIAMOND) {
				paint.setStyle(((org.achartengine.internal.e.e) r).fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
				float size = e().pointSize();
				for (int k = 0; k < s.count(); k++) {
					float px = toX(s.x(k), range, area), py = toY(s.y(k), range, area);
					Path diamond = new Path();
					diamond.moveTo(px, py - size);
					diamond.lineTo(px + size, py);
					diamond.lineTo(px, py + size);
					diamond.lineTo(px - size, py);
					diamond.close();
					canvas.drawPath(diamond, paint);
				}
			}
		}
	}
}
