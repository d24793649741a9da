/*
 * Reverse-geocodes one coordinate pair on an executor thread for Locator.reverseGeocodeAsync,
 * which passes longitude as x and latitude as y. It falls back to the default locator when none is
 * given, and reports the outcome to an optional callback.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

final class ReverseGeocodeCallable implements Callable<ReverseGeocodeResult> {

	final Locator locator;
	final double x;
	final double y;
	final Callback<ReverseGeocodeResult> callback;

	ReverseGeocodeCallable(Locator locator, double x, double y,
			Callback<ReverseGeocodeResult> callback) {
		this.locator = locator;
		this.x = x;
		this.y = y;
		this.callback = callback;
	}

	@Override
	public ReverseGeocodeResult call() throws Exception {
		return reverseGeocode();
	}

	public ReverseGeocodeResult reverseGeocode() {
		ReverseGeocodeResult result = null;
		Locator g = locator;
		// A null locator is replaced by a new default server locator on each call.
		if (g == null) {
			g = Locator.createDefault();
		}

		try {
			SpatialReference wgs84 = SpatialReference.fromWkid(SpatialReference.WGS84_WKID);
			// The same WGS84 reference is used for input and output, with a fixed search distance
			// of 100.
			result = g.reverseGeocodeWithRefs(new Point(x, y), (double) 100, wgs84,
					wgs84);

			// Interruption suppresses only onSuccess. An exception goes to onError, and null is
			// returned.
			if (!Thread.currentThread().isInterrupted() && callback != null) {
				callback.onSuccess(result);
			}
		} catch (Exception ex) {
			if (callback != null) {
				callback.onError(ex);
			}
		}
		return result;
	}
}
