package org.achartengine.internal.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the renamed charting library's category series (the library is served by no
 * registry): a titled list of labelled values.
 */
public class b_2 {
	final String title;
	final List<String> categories = new ArrayList<String>();
	final List<Double> values = new ArrayList<Double>();

	public b_2(String title) {
		this.title = title;
	}

	/** Adds a value whose category is its position, counting from 1. */
	public void a(double value) {
		a(String.valueOf(values.size() + 1), value);
	}

	/** Adds a labelled value. */
	public void a(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	/** The number of values. */
	public int c() {
		return values.size();
	}

	/** The value at an index. */
	public double b(int index) {
		return values.get(index);
	}

	public String category(int index) {
		return categories.get(index);
	}

	/** The values as XY points, x counting from 1. */
	public i d() {
		i series = new i(title);
		for (int k = 0; k < values.size(); k++) {
			series.a(k + 1, values.get(k));
		}
		return series;
	}
}
