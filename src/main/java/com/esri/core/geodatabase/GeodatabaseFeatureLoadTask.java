package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * computes query result.
 */
class GeodatabaseFeatureLoadTask implements Callable {
	final GeodatabaseFeatureTable table;
	final Query query;
	final Callback callback;

	GeodatabaseFeatureLoadTask(GeodatabaseFeatureTable serviceTable,
			Query query, Callback callback) {
		this.table = serviceTable;
		this.query = query;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return loadFeature();
	}

	/**
	 * Queries the table directly, with no import first. The callback gets onSuccess with the
	 * cursor, or onError, and the exception is rethrown.
	 */
	public FeatureCursor loadFeature() throws Exception {
		FeatureCursor cursor = null;
		try {
			// Checked once before the query; later interruptions are not seen here.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}

			cursor = this.table.query(query);
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
			throw e;
		}
		if (callback != null) {
			callback.onSuccess(cursor);
		}
		return cursor;
	}
}
