package com.esri.core.tasks.identify;

import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;

import java.util.concurrent.Future;

/**
 * Performs an identify operation on a map service based on the input geometry
 * and other identify criteria.
 * 
 * <p>Use the {@link IdentifyParameters} to define the input parameters for the identify operation, which are
 * passed when performing {@link IdentifyTask#execute(IdentifyParameters) execute}.</p>
 * 
 * <p>Synchronous operation performs the identify on the calling thread, while asynchronous operation
 * performs it on a background thread and notifies the caller through a callback. The only asynchronous
 * method is {@link #executeAsync}; all other methods are synchronous.
 * </p>
 */
public class IdentifyTask {
	private String url;
	/**
	 * Stays null unless the two-argument constructor receives non-null credentials.
	 */
	private UserCredentials credentials = null;

	/**
	 * Constructs an IdentifyTask.
	 * 
	 * @param url The URL to the REST resource that represents a map service.
	 */
	public IdentifyTask(String url) {
		this.url = url;
	}
	
	/**
	 * Constructs an IdentifyTask with provided user credentials.
	 * 
	 * @param url The URL to the REST resource that represents a map service.
	 * @param userCredentials {@link UserCredentials} credentials of the login; may be null.
	 */
	public IdentifyTask(String url, UserCredentials userCredentials) {
		this.url = url;
		// The task keeps the object returned by copy(), not the caller's instance.
		this.credentials = userCredentials != null ? userCredentials.copy() : null;
	}

	/**
	 * Performs the identify and returns the results. This is a synchronous operation. The call will not return till the result is
	 * available or error occurs.
	 *  
	 * @param identifyParameters The identify parameters.
	 * @return An array of identify results.
	 * @throws Exception A variety of exceptions can be thrown if the operation fails.
	 */
	public IdentifyResult[] execute(IdentifyParameters identifyParameters) throws Exception {
		// The internal parameters are read at call time, so changes made to identifyParameters up
		// to this call apply. A new internal task is built for every call.
		com.esri.core.internal.tasks.identify.IdentifyParameters params = identifyParameters.getParams();
		com.esri.core.internal.tasks.identify.IdentifyTask task = new com.esri.core.internal.tasks.identify.IdentifyTask(params, url, credentials);
		return task.identify();
	}

	/**
	 * Performs the identify on a background thread. When complete, the results are passed to the callback, or the
	 * error if the operation fails. The caller can call Future.get() to get results synchronously, 
	 * or call Future.cancel(boolean) to cancel the operation.
	 * 
	 * @param identifyParameters The identify parameters.
	 * @param callback The callback to receive results when operation is completed.
	 * 
	 * @return the Future object so the task can be cancelled or the result can be retrieved.
	 * 
	 * @see Callback
	 */
	public Future<IdentifyResult[]> executeAsync(IdentifyParameters identifyParameters, Callback<IdentifyResult[]> callback) {
		// Runs on the shared ThreadPools.ioExecutor. If callback is null, failures reach the
		// caller only through the returned Future.
		return ThreadPools.ioExecutor.submit(new IdentifyCallable(this, identifyParameters, callback));
	}
}
