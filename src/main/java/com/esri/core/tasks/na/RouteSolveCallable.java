/*
 * Runs RouteTask.solve4 on an executor thread for solveAsync and reports the outcome in one of two
 * ways. With a callback, success goes to onSuccess, errors go to onError, and call returns the
 * result or null. Without one, the caught exception is stored and rethrown from call, so the
 * future fails with it.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class RouteSolveCallable implements Callable<Route> {
	final RouteTask routeTask;
	final List locations;
	final SpatialReference spatialReference;
	final Callback<Route> callback;
	private Exception error;

	RouteSolveCallable(RouteTask routeTask, List locations,
			SpatialReference spatialReference, Callback<Route> callback) {
		this.routeTask = routeTask;
		this.locations = locations;
		this.spatialReference = spatialReference;
		this.callback = callback;
	}

	@Override
	public Route call() throws Exception {
		Route r = execute();
		if (error != null)
			throw error;
		return r;
	}
	public Route execute() {
		Route result = null;
		try {
			result = routeTask.solve4(locations, spatialReference);
			// An interrupted worker, for example after the future is cancelled with interruption,
			// skips onSuccess but still returns the route to the future.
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
		
		// Null both when no route was found and when solve4 threw; without a callback, call()
		// rethrows the error.
		return result;
	}


}
