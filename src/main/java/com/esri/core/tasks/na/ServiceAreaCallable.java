package com.esri.core.tasks.na;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class ServiceAreaCallable implements Callable<ServiceAreaResult> {
	final ServiceAreaTask task;
	final RouteParametersImpl parameters;
	final Callback<ServiceAreaResult> callback;
	ServiceAreaCallable(ServiceAreaTask task, RouteParametersImpl parameters,
			Callback<ServiceAreaResult> callback) {
		this.task = task;
		this.parameters = parameters;
		this.callback = callback;
	}
	@Override
	public ServiceAreaResult call() throws Exception {
		return execute();
	}
	public ServiceAreaResult execute() {
		ServiceAreaResult result = null;
		try {
			result = task.solve(parameters);
			// No success callback once the thread is interrupted, for example by
			// Future.cancel(true); onError still runs.
			if (!Thread.currentThread().isInterrupted() && callback != null) {
				callback.onSuccess(result);
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
		
		// Null after a failure; the future does not carry the exception.
		return result;
	}


}
