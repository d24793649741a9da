package org.achartengine.internal.e;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the renamed charting library's chart renderer (the library is served by no
 * registry): margins, labels, background and the renderers of the series.
 */
public class c_2 {
	/** Top, left, bottom and right, in pixels. */
	int[] margins = { 20, 30, 10, 20 };
	boolean showLegend = true;
	float labelsTextSize = 10;
	Typeface typeface = Typeface.DEFAULT;
	int labelsColor = Color.LTGRAY;
	int backgroundColor = Color.TRANSPARENT;
	final List<d> renderers = new ArrayList<d>();

	/** Sets the margins: top, left, bottom, right. */
	public void a(int[] margins) {
		this.margins = margins;
	}

	/** Sets whether the legend is shown. */
	public void h(boolean show) {
		showLegend = show;
	}

	/** Sets the size of the label text. */
	public void h(float size) {
		labelsTextSize = size;
	}

	/** Sets the label typeface from a typeface and a style. */
	public void a(Typeface family, int style) {
		typeface = Typeface.create(family, style);
	}

	/** Sets the label color. */
	public void h(int color) {
		labelsColor = color;
	}

	/** Sets the background color. */
	public void c(int color) {
		backgroundColor = color;
	}

	/** Adds a series renderer. */
	public void a(d renderer) {
		renderers.add(renderer);
	}

	/** Removes a series renderer. */
	public void b(d renderer) {
		renderers.remove(renderer);
	}

	/** The number of series renderers. */
	public int M() {
		return renderers.size();
	}

	/** The series renderer at an index. */
	public d e(int index) {
		return renderers.get(index);
	}

	public d rendererFor(int index) {
		return renderers.isEmpty() ? new d() : renderers.get(index % renderers.size());
	}

	public int[] margins() {
		return margins;
	}

	public boolean showLegend() {
		return showLegend;
	}

	public float labelsTextSize() {
		return labelsTextSize;
	}

	public Typeface typeface() {
		return typeface;
	}

	public int labelsColor() {
		return labelsColor;
	}

	public int backgroundColor() {
		return backgroundColor;
	}
}
