/*
 * Runs one feature query through QueryTask.execute so an executor can submit it, passing the
 * resulting cursor to an optional callback.
 */
package com.esri.core.tasks.query2;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;

import java.util.concurrent.Callable;

class QueryExecuteCallable implements Callable<FeatureCursor> {
	final QueryTask task;
	final Query query;
	final Callback callback;
	
	QueryExecuteCallable(QueryTask task, Query query, Callback callback) {
		this.task = task;
		this.query = query;
		this.callback = callback;
	}
	
	@Override
	public FeatureCursor call() throws Exception {
		return execute();
	}
	
	public FeatureCursor execute() throws Exception {
		FeatureCursor cursor = null;
		try {
			cursor = task.execute(query);
			// onSuccess is skipped when the thread was interrupted, but the cursor is still
			// returned to the Future.
			if (!Thread.currentThread().isInterrupted() && callback != null)
				callback.onSuccess(cursor);
		} catch (Exception e) {
			if (callback == null)
				throw e;
			
			callback.onError(e);
		}
		return cursor;
	}
}
