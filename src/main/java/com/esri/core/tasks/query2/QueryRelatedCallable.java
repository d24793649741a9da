/*
 * Runs one related-records query through QueryTask.executeRelated so an executor can submit it,
 * passing the map of cursors to an optional callback.
 */
package com.esri.core.tasks.query2;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;

import java.util.Map;
import java.util.concurrent.Callable;

class QueryRelatedCallable implements Callable<Map<Long, FeatureCursor>> {
	final QueryTask task;
	final RelationshipQuery query;
	final Callback callback;
	
	QueryRelatedCallable(QueryTask task, RelationshipQuery query, Callback callback) {
		this.task = task;
		this.query = query;
		this.callback = callback;
	}
	
	@Override
	public Map<Long, FeatureCursor> call() throws Exception {
		return executeRelated();
	}
	
	public Map<Long, FeatureCursor> executeRelated() throws Exception {
		Map<Long, FeatureCursor> map = null;
		try {
			map = task.executeRelated(query);
			// An interrupted thread gets no onSuccess call.
			if (!Thread.currentThread().isInterrupted() && callback != null)
				callback.onSuccess(map);
		} catch (Exception e) {
			// Failures are rethrown only when there is no callback; otherwise onError gets them
			// and null is returned.
			if (callback == null)
				throw e;
			
			callback.onError(e);
		}
		return map;
	}
}
