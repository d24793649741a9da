package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.List;
import java.util.concurrent.Callable;

class RouteSolveCallable implements Callable<Route2> {
	final RouteTask routeTask;
	final List locations;
	final SpatialReference spatialReference;
	final Callback<Route2> callback;

	RouteSolveCallable(RouteTask routeTask, List locations,
			SpatialReference spatialReference, Callback<Route2> callback) {
		this.routeTask = routeTask;
		this.locations = locations;
		this.spatialReference = spatialReference;
		this.callback = callback;
	}

	@Override
	public Route2 call() throws Exception {
		return execute();
	}
	public Route2 execute() {
		Route2 result = null;
		try {
			result = routeTask.solve4(locations, spatialReference);
			// No success callback after an interrupt; the error callback runs regardless.
			if (!Thread.currentThread().isInterrupted() && callback != null) {
				callback.onSuccess(result);
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
		
		// Null both when no route was found and when solve4 threw; only the callback tells these
		// apart.
		return result;
	}


}
