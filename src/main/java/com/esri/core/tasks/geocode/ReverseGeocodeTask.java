/*
 * Runs a reverse geocode of one point within a distance as a Callable, using the locator's
 * reverseGeocode2. The result is returned and passed to the callback unless the thread was
 * interrupted; any exception goes to onError instead of escaping call.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class ReverseGeocodeTask implements Callable {

	final Locator locator;
	final Point point;
	final double distance;
	final Callback callback;

	ReverseGeocodeTask(Locator locator, Point point,
			double distance, Callback callback
			) {
		this.locator = locator;
		this.point = point;
		this.distance = distance;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return reverseGeocode();
	}

	public ReverseGeocodeResult reverseGeocode() {
		ReverseGeocodeResult res = null;
		try {
			res = locator.reverseGeocode2(point, distance);
			if (!Thread.currentThread().isInterrupted()) {
				if (callback != null)
					callback.onSuccess(res);
			}
		} catch (Exception e) {
			if (callback != null)
				callback.onError(e);
		}
		return res;
	}

}
