/*
 * Runs a reverse geocode of one point as a Callable, using a search distance and explicit spatial
 * references for the input point and the output result. The result is returned and, unless the
 * thread was interrupted, passed to the callback. Any exception, including one from onSuccess,
 * goes to onError instead of out of call.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class ReverseGeocodeInSrTask implements Callable {

	final Locator locator;
	final Point point;
	final double distance;
	final SpatialReference inSR;
	final SpatialReference outSR;
	final Callback callback;


	ReverseGeocodeInSrTask(Locator locator, Point point,
			double distance, SpatialReference inSR, SpatialReference outSR, Callback callback
			) {
		this.locator = locator;
		this.point = point;
		this.distance = distance;
		this.inSR = inSR;
		this.outSR = outSR;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return reverseGeocode();
	}

	public ReverseGeocodeResult reverseGeocode() {
		ReverseGeocodeResult res = null;
		try {
			res = locator.reverseGeocodeWithRefs(point, distance, inSR, outSR);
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
