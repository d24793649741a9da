package org.achartengine.internal.d;

/**
 * Stand-in for the renamed charting library's chart selection (the library is served by no
 * registry): the point of a series under a tap.
 */
public class a_2 {
	final int point;

	public a_2(int point) {
		this.point = point;
	}
}
