/*
 * Carries one ServiceAreaTask.solve call onto the compute executor for solveAsync. If a callback
 * is given, both success and failure go to it. Otherwise a failure is kept in error and thrown
 * from call, so the future completes exceptionally.
 */
package com.esri.core.tasks.na;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class ServiceAreaCallable implements Callable<ServiceAreaResult> {
	final ServiceAreaTask task;
	final RouteParametersImpl parameters;
	final Callback<ServiceAreaResult> callback;
	private Exception error;
	ServiceAreaCallable(ServiceAreaTask task, RouteParametersImpl parameters,
			Callback<ServiceAreaResult> callback) {
		this.task = task;
		this.parameters = parameters;
		this.callback = callback;
	}
	@Override
	public ServiceAreaResult call() throws Exception {
		ServiceAreaResult r = execute();
		if (error != null)
			throw error;
		return r;
	}
	public ServiceAreaResult execute() {
		ServiceAreaResult result = null;
		try {
			result = task.solve(parameters);
			// Interruption, for example from cancelling the future, suppresses onSuccess without
			// discarding the result.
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
		
		// Null after a failure; without a callback, call() rethrows it to fail the future.
		return result;
	}


}
