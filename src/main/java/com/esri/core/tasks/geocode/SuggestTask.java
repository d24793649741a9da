/*
 * Fetches suggestions for a SuggestionRequest as a Callable. The list is returned and, unless the
 * thread was interrupted, passed to the optional callback; an exception is reported through
 * onError, and a failed lookup returns null.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class SuggestTask implements Callable {

	final Locator locator;
	final SuggestionRequest query;
	final Callback callback;

	SuggestTask(Locator locator, SuggestionRequest query, Callback callback) {
		this.locator = locator;
		this.query = query;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return suggest();
	}

	public List<Suggestion> suggest() {
		List<Suggestion> res = null;
		try {
			res = locator.suggest(query);
			if (!Thread.currentThread().isInterrupted()) {
				if (callback != null) {
					callback.onSuccess(res);
				}
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
		return res;
	}
}
