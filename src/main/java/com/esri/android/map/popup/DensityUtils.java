package com.esri.android.map.popup;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the popup views.
 */
final class DensityUtils {

	private DensityUtils() {
	}

	/** For example 10 dp at density 1.5 gives 15 pixels. */
	static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
