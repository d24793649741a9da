package org.achartengine.internal.e;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the renamed charting library's XY chart renderer (the library is served by no
 * registry): axis ranges, axis labels, orientation and bar spacing.
 */
public class b_2 extends c_2 {

	/** The orientation of a chart: HORIZONTAL draws upright bars. */
	public enum a_2 {
		HORIZONTAL, VERTICAL
	}

	a_2 orientation = a_2.HORIZONTAL;
	boolean panEnabled = true;
	double barSpacing;
	Paint.Align xLabelsAlign = Paint.Align.CENTER;
	Paint.Align yLabelsAlign = Paint.Align.CENTER;
	final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	int xLabels = 5, yLabels = 5;
	float pointSize = 3;
	float legendTextSize = 12;
	int axesColor = Color.LTGRAY;

	/** Sets the orientation. */
	public void a(a_2 orientation) {
		this.orientation = orientation;
	}

	/** Sets whether the chart can be panned. */
	public void a(boolean enabled) {
		panEnabled = enabled;
	}

	/** Sets the space between bars as a share of a bar's width. */
	public void e(double spacing) {
		barSpacing = spacing;
	}

	/** Sets the alignment of the x labels. */
	public void a(Paint.Align align) {
		xLabelsAlign = align;
	}

	/** Sets the alignment of the y labels. */
	public void b(Paint.Align align) {
		yLabelsAlign = align;
	}

	/** Adds a text label at an x value. */
	public void a(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** Sets the lowest x shown. */
	public void a(double x) {
		xMin = x;
	}

	/** Sets the highest x shown. */
	public void b(double x) {
		xMax = x;
	}

	/** Sets the lowest y shown. */
	public void c(double y) {
		yMin = y;
	}

	/** Sets the highest y shown. */
	public void d(double y) {
		yMax = y;
	}

	/** Sets the number of numeric x labels; 0 shows only the text labels. */
	public void a(int count) {
		xLabels = count;
	}

	/** Sets the number of y labels. */
	public void b(int count) {
		yLabels = count;
	}

	/** Sets the size of point marks. */
	public void g(float size) {
		pointSize = size;
	}

	/** Sets the size of the legend text. */
	public void b(float size) {
		legendTextSize = size;
	}

	/** Sets the axes color. */
	public void g(int color) {
		axesColor = color;
	}

	public a_2 orientation() {
		return orientation;
	}

	public double barSpacing() {
		return barSpacing;
	}

	public Map<Double, String> xTextLabels() {
		return xTextLabels;
	}

	public double[] range() {
		return new double[] { xMin, xMax, yMin, yMax };
	}

	public int xLabels() {
		return xLabels;
	}

	public int yLabels() {
		return yLabels;
	}

	public float pointSize() {
		return pointSize;
	}

	public int axesColor() {
		return axesColor;
	}
}
