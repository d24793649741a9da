/*
 * Wraps one RouteTask.execute call for executeAsync. execute runs the solve and notifies the
 * callback, and call turns a stored exception into a thrown one. The error field is written and
 * read on the same worker thread within a single call.
 */
package com.esri.core.tasks.na;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class RouteTaskCallable implements Callable<RouteResult> {
	final RouteTask routeTask;
	final RouteParameters2 parameters;
	final Callback<RouteResult> callback;
	private Exception error;
	RouteTaskCallable(RouteTask routeTask, RouteParameters2 parameters,
			Callback<RouteResult> callback) {
		this.routeTask = routeTask;
		this.parameters = parameters;
		this.callback = callback;
	}
	@Override
	public RouteResult call() throws Exception {
		RouteResult r = execute();
		if (error != null)
			throw error;
		return r;
	}
	public RouteResult execute() {
		RouteResult result = null;
		try {
			result = routeTask.execute(parameters);
			// No success notification on an interrupted thread; the result still reaches the
			// future.
			if (!Thread.currentThread().isInterrupted() && callback != null) {
				callback.onSuccess(result);
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			} else {
				error = e;
			}
		}
		
		// Null on failure; without a callback, call() rethrows it to fail the future.
		return result;
	}


}
