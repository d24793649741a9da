/*
 * Runs one identify through the task's synchronous execute so an executor can submit it, reporting
 * the outcome to an optional callback.
 */
package com.esri.core.tasks.identify;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class IdentifyCallable implements Callable<IdentifyResult[]> {
	final IdentifyTask task;
	final IdentifyParameters params;
	final Callback callback;
	
	IdentifyCallable(IdentifyTask task, IdentifyParameters params, Callback callback) {
		this.task = task;
		this.params = params;
		this.callback = callback;
	}
	
	@Override
	public IdentifyResult[] call() throws Exception {
		return execute();
	}
	
	public IdentifyResult[] execute() throws Exception {
		IdentifyResult[] result = null;
		try {
			result = task.execute(params);
			// An interrupted thread gets no onSuccess; failures go to onError, or are rethrown
			// when no callback exists.
			if (!Thread.currentThread().isInterrupted() && callback != null)
				callback.onSuccess(result);
		} catch (Exception e) {
			if (callback == null)
				throw e;
			
			callback.onError(e);
		}
		return result;
	}
}
