package org.achartengine.internal.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the renamed charting library's XY series (the library is served by no registry):
 * a titled list of x, y points.
 */
public class i {
	final String title;
	final List<double[]> points = new ArrayList<double[]>();

	public i(String title) {
		this.title = title;
	}

	/** Adds the point (x, y). */
	public void a(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int count() {
		return points.size();
	}

	public double x(int index) {
		return points.get(index)[0];
	}

	public double y(int index) {
		return points.get(index)[1];
	}
}
