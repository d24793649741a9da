package org.achartengine.internal.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the renamed charting library's XY data set (the library is served by no
 * registry): the series an XY chart draws.
 */
public class h {
	final List<i> series = new ArrayList<i>();

	/** Adds a series. */
	public void a(i s) {
		series.add(s);
	}

	public List<i> series() {
		return series;
	}
}
