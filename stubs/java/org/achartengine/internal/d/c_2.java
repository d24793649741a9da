package org.achartengine.internal.d;

/**
 * Stand-in for the renamed charting library's selected pie segment (the library is served by no
 * registry): its category, value and share of the whole.
 */
public class c_2 extends a_2 {
	private final String category;
	private final double value;
	private final double percent;

	public c_2(int point, String category, double value, double percent) {
		super(point);
		this.category = category;
		this.value = value;
		this.percent = percent;
	}

	/** The category. */
	public String b() {
		return category;
	}

	/** The value. */
	public double c() {
		return value;
	}

	/** The share of the whole, from 0 to 1; NaN when there is none. */
	public double d() {
		return percent;
	}
}
