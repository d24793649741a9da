/*
 * Runs a batch geocode of many addresses as a Callable, so it can be handed to an executor, and
 * passes the locator's response to an optional callback.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class BatchGeocodeTask implements Callable {

	final Locator locator;
	final List addresses;
	final SpatialReference outSR;
	final Callback callback;


	BatchGeocodeTask(Locator locator, List addresses,   SpatialReference outSR, Callback callback
			) {
		this.locator = locator;
		this.addresses = addresses;
		this.outSR = outSR;
		this.callback = callback;
	}


	@Override
	public Object call() throws Exception {
		return batchGeocode();
	}

	public GeocodeResponse batchGeocode() {
		GeocodeResponse res = null;
		// Exceptions never leave this method. Any exception, including one thrown by onSuccess,
		// goes to onError, and the method then returns whatever res held at that point.
		try {
			res = locator.batchGeocode(addresses, outSR);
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
