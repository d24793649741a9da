package com.esri.core.map;

/**
 * Resampling method.
 */
public enum ResamplingMethod {

	/**
	 * unknown resampling method
	 */
	RSP_UNKNOWN("RSP_Unknown", -1),
	/**
	 * Bilinear interpolation performs more computations than nearest neighbor,
	 * but usually produces a smoother effect.
	 */
	RSP_BILINEAR_INTERPOLATION("RSP_BilinearInterpolation", 1),
	/**
	 * Bicubic convolution performs more computations than bilinear
	 * interpolation, but usually produces smoother results.
	 */
	RSP_CUBIC_CONVOLUTION("RSP_CubicConvolution", 2),
	/**
	 * Efficiently takes a class value of the center cell of the 3-by-3 window
	 * and assigns this value to the center cell of the resampled neighborhood.
	 */
	RSP_MAJORITY("RSP_Majority", 3),
	/**
	 * This method uses minimal computer resources. Cell values are assigned
	 * without any interpolation so the original data is retained if cell size
	 * isn't changed.
	 */
	RSP_Nearest_Neighbor("RSP_NearestNeighbor", 0);

	private final String label;
	private final int code;

	/**
	 * Each constant carries a label and a numeric code. The codes are not in declaration order:
	 * nearest neighbor is 0 and unknown is -1.
	 */
	private ResamplingMethod(String label, int code) {
		this.label = label;
		this.code = code;
	}

	/**
	 * Returns the label, not the constant name, so the result can be passed to fromLabel.
	 */
	@Override
	public String toString() {
		return this.label;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Scans all constants and returns null, not RSP_UNKNOWN, when no code matches. Only -1 yields
	 * RSP_UNKNOWN.
	 */
	public static ResamplingMethod fromCode(int code) {
		for (ResamplingMethod rm : ResamplingMethod.values()) {
			if (code == rm.code) {
				return rm;
			}
		}
		return null;
	}

	/**
	 * Matches the exact, case-sensitive label such as "RSP_NearestNeighbor". A null or unmatched
	 * label gives null.
	 */
	public static ResamplingMethod fromLabel(String label) {
		if (label != null) {
			for (ResamplingMethod rm : ResamplingMethod.values()) {
				if (label.equals(rm.label)) {
					return rm;
				}
			}
		}
		return null;
	}
}
