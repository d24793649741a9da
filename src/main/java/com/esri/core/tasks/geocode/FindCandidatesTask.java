/*
 * Runs a find-candidates lookup for one chosen suggestion as a Callable. It returns the candidate
 * list and also passes it to an optional callback.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class FindCandidatesTask implements Callable {

	final Locator locator;
	final Suggestion query;
	final int maxLocations;
	final List outFields;
	final SpatialReference outSR;
	final Callback callback;

	FindCandidatesTask(Locator locator, Suggestion query, int maxLocations,
			List outFields,  SpatialReference outSR, Callback callback) {
		this.locator = locator;
		this.query = query;
		this.maxLocations = maxLocations;
		this.outFields = outFields;
		this.outSR = outSR;
		this.callback = callback;
	}


	@Override
	public Object call() throws Exception {
		return findCandidates();
	}


	public  List<GeocodeResult> findCandidates() {
		List<GeocodeResult> res = null;
		try {
			res = locator.findCandidates(query, maxLocations, outFields, outSR);
			// An interrupted thread still gets the result as the return value, but the callback is
			// not told about it. With a null callback this is a plain blocking call.
			if (!Thread.currentThread().isInterrupted()) {
				if (callback != null)
					callback.onSuccess(res);
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
		}

		return res;
	}

}
