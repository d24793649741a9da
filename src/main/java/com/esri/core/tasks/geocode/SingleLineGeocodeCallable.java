/*
 * Geocodes a single-line address on an executor thread for Locator.geocodeSingleLineAsync. It uses
 * the default locator when none is given, requests WGS84 output, and reports the outcome to an
 * optional callback.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

final class SingleLineGeocodeCallable implements Callable<List<GeocodeResult>> {

	final Locator locator;
	final String address;
	final Callback<List<GeocodeResult>> callback;

	SingleLineGeocodeCallable(Locator locator, String address, Callback<List<GeocodeResult>> callback) {
		this.locator = locator;
		this.address = address;
		this.callback = callback;
	}

	@Override
	public List<GeocodeResult> call() throws Exception {
		return geocodeSingleLine();
	}

	public List<GeocodeResult> geocodeSingleLine() {
		Locator g = locator;

		// The default locator is created anew for each call, not shared.
		if (g == null) {
			g = Locator.createDefault();
		}

		List<GeocodeResult> results = null;

		try {
			LocatorFindParameters task = new LocatorFindParameters(address);
			// Only the text and the WGS84 output reference are set; every other parameter keeps
			// the LocatorFindParameters defaults.
			task.setOutSR(SpatialReference.fromWkid(SpatialReference.WGS84_WKID));
			results = g.geocodeSingleLine(task);

			// If the thread was interrupted, results are returned but onSuccess is skipped. An
			// exception goes to onError and leaves results null.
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
