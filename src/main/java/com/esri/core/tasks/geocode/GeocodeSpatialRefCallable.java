/*
 * Runs Locator.geocodeMapWithRef on an executor thread for geocodeMapWithRefAsync, passing the
 * output spatial reference through, and reports the outcome to an optional callback. The map and
 * names are raw types.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

class GeocodeSpatialRefCallable implements
		Callable<List<GeocodeResult>> {
	final Locator locator;
	@SuppressWarnings("rawtypes")
	final Map queryMap;
	@SuppressWarnings("rawtypes")
	final List queryNames;
	final SpatialReference spatialReference;

	@SuppressWarnings("rawtypes")
	final Callback callback;

	@SuppressWarnings("rawtypes")
	GeocodeSpatialRefCallable(Locator locator, Map queryMap,
			List queryNames, SpatialReference spatialRef, Callback callback) {
		this.locator = locator;
		this.queryMap = queryMap;
		this.queryNames = queryNames;
		this.spatialReference = spatialRef;
		this.callback = callback;
	}

	@Override
	public List<GeocodeResult> call() throws Exception {
		return geocodeMapWithRef();
	}

	public List<GeocodeResult> geocodeMapWithRef() {

		List<GeocodeResult> results = null;
		try {
			results = this.locator.geocodeMapWithRef(queryMap,
					queryNames, this.spatialReference);
			// If the thread was interrupted, the result is returned without calling onSuccess. On
			// an exception, onError is called and null is returned.
			if (!Thread.currentThread().isInterrupted()
					&& callback != null) {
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
