/*
 * Runs Locator.geocodeAddress with one parameter object on an executor thread for
 * geocodeAddressAsync and reports the outcome to an optional callback.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class GeocodeQueryCallable implements Callable<List<GeocodeResult>> {
	final Locator locator;
	final GeocodeParameters query;
	final Callback<List<GeocodeResult>> callback;

	GeocodeQueryCallable(Locator locator, GeocodeParameters query, Callback<List<GeocodeResult>> callback) {
		this.locator = locator;
		this.query = query;
		this.callback = callback;
	}

	@Override
	public List<GeocodeResult> call() throws Exception {
		return geocodeQuery();
	}

	public List<GeocodeResult> geocodeQuery() {
		List<GeocodeResult> results = null;
		try {
			// A failure is passed to onError instead of being thrown, so the callable returns
			// null. Interruption only suppresses onSuccess.
			results = this.locator.geocodeAddress(this.query);
			if (!Thread.currentThread().isInterrupted() && callback != null) {
				callback.onSuccess(results);
			}
		} catch (Exception ex) {
			if (callback != null) {
				callback.onError(ex);
			}
		}

		return results;
	}
}
