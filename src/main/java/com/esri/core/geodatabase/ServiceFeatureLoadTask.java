/*
 * Imports features for a query into a feature service table and then runs an aggregate query on
 * it, as a Callable that returns the resulting cursor.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * computes query result.
 */
class ServiceFeatureLoadTask implements Callable {
  final GeodatabaseFeatureServiceTable table;
  final Query query;
  /**
   * forceReload and skipCache are only passed on to importFeatures, and their effect is decided
   * there.
   */
  final boolean forceReload;
  final boolean skipCache;
  final Callback callback;

	ServiceFeatureLoadTask(GeodatabaseFeatureServiceTable serviceTable,
			Query query,
      boolean forceReloading,
      boolean skipCache,
			Callback callback) {
		this.table = serviceTable;
		this.query = query;
    this.forceReload = forceReloading;
    this.skipCache = skipCache;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return loadFeature();
	}

	/**
	 * A callback gets onSuccess with the cursor, or onError before the exception is rethrown.
	 */
	public FeatureCursor loadFeature() throws Exception {
		FeatureCursor cursor = null;
		try {
			// An interrupt flag set when the task starts ends it with an InterruptedException,
			// which goes to onError and is rethrown.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
      // The import runs first, so a failure there skips the query and ends in onError.
      this.table.importFeatures(query, forceReload, skipCache);
			cursor = this.table.queryAggregate(query);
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
