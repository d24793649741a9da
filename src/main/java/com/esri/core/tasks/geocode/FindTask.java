/*
 * Runs a single-line geocode built from LocatorFindParameters as a Callable. The result list is
 * returned and, unless the thread was interrupted, passed to the callback; any exception goes to
 * onError, so a failed lookup returns null.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class FindTask implements Callable {

	final Locator locator;
	final LocatorFindParameters params;
	final Callback callback;

	FindTask(Locator locator, LocatorFindParameters params,
			Callback callback
			) {
		this.locator = locator;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return find();
	}

	public List<GeocodeResult> find() {
		List<GeocodeResult> res = null;
		try {
			res = locator.geocodeSingleLine(params);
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
