package org.achartengine.internal.e;

/**
 * Stand-in for the renamed charting library's XY series renderer (the library is served by no
 * registry): adds the point marks of a line.
 */
public class e extends d {
	public boolean fillPoints;
	public org.achartengine.internal.c.b_2 pointStyle;

	/** Sets whether point marks are filled. */
	public void b(boolean fill) {
		fillPoints = fill;
	}

	/** Sets the point mark. */
	public void a(org.achartengine.internal.c.b_2 style) {
		pointStyle = style;
	}
}
