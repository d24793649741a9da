package org.achartengine.internal.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Map;

/**
 * Stand-in for the renamed charting library's XY chart (the library is served by no registry):
 * draws the axes and x labels, and has subclasses draw the series in the plot area.
 */
public abstract class m extends c_2 {
	private static final long serialVersionUID = 1L;
	private final org.achartengine.internal.d.h dataset;
	private final org.achartengine.internal.e.b_2 renderer;

	public m(org.achartengine.internal.d.h dataset, org.achartengine.internal.e.b_2 renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The renderer. */
	public org.achartengine.internal.e.b_2 e() {
		return renderer;
	}

	/** The data set. */
	public org.achartengine.internal.d.h f() {
		return dataset;
	}

	@Override
	public void a(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = renderer.margins();
		if (renderer.backgroundColor() != 0) {
			paint.setColor(renderer.backgroundColor());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		RectF area = new RectF(x + margins[1], y + margins[0], x + width - margins[3], y + height - margins[2]);
		double[] range = range();
		paint.setColor(renderer.axesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
		canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		paint.setColor(renderer.labelsColor());
		paint.setTextSize(renderer.labelsTextSize());
		paint.setTypeface(renderer.typeface());
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.xTextLabels().entrySet()) {
			float lx = toX(label.getKey(), range, area);
			canvas.drawText(label.getValue(), lx, area.bottom + renderer.labelsTextSize() + 2, paint);
		}
		drawSeries(canvas, paint, area, range);
	}

	/** The x and y ranges: the renderer's where set, else those of the data. */
	double[] range() {
		double[] r = renderer.range();
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (org.achartengine.internal.d.i s : dataset.series()) {
			for (int k = 0; k < s.count(); k++) {
				data[0] = Math.min(data[0], s.x(k));
				data[1] = Math.max(data[1], s.x(k));
				data[2] = Math.min(data[2], s.y(k));
				data[3] = Math.max(data[3], s.y(k));
			}
		}
		for (int k = 0; k < 4; k++) {
			if (Double.isNaN(r[k])) {
				r[k] = data[k] == Double.MAX_VALUE || data[k] == -Double.MAX_VALUE ? 0 : data[k];
			}
		}
		return r;
	}

	static float toX(double value, double[] range, RectF area) {
		double span = range[1] - range[0];
		return (float) (area.left + (span == 0 ? 0.5 : (value - range[0]) / span) * area.width());
	}

	static float toY(double value, double[] range, RectF area) {
		double span = range[3] - range[2];
		return (float) (area.bottom - (span == 0 ? 0.5 : (value - range[2]) / span) * area.height());
	}

	abstract void drawSeries(Canvas canvas, Paint paint, RectF area, double[] range);
}
