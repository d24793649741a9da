package org.achartengine.internal.e;

import android.graphics.Color;

/**
 * Stand-in for the renamed charting library's series renderer (the library is served by no
 * registry): the fill and outline colors of a series or segment.
 */
public class d {
	public int color = Color.BLUE;
	public int outlineColor = Color.TRANSPARENT;

	/** Sets the fill color. */
	public void b(int color) {
		this.color = color;
	}

	/** Sets the outline color. */
	public void a(int color) {
		this.outlineColor = color;
	}
}
