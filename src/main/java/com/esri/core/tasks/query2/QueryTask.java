package com.esri.core.tasks.query2;

import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.query.FeatureQueryTask;
import com.esri.core.internal.tasks.query.RelatedRecordsTask;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Queries the features of a layer or table resource in a map service.
 * 
 * <p>Use the {@link Query} to define the input parameters for a query.</p>
 * 
 * <p> Synchronous operation performs the query on the calling thread, while asynchronous operation
   performs it on a background thread and notifies the caller through a callback. The synchronous methods are 
   {@link #execute} and {@link #executeRelated}, while asynchronous methods are {@link #executeAsync} and
   {@link #executeRelatedAsync}. </p>
 */
public class QueryTask {
	/**
	 * Set in the constructors. Credentials stay null with the one-argument constructor or a null
	 * argument.
	 */
	String url;
	UserCredentials credentials;

	
	/**
	 * Constructs a QueryTask. 
	 * 
	 * @param url The URL to the REST resource.
	 */
	public QueryTask(String url) {

		this.url = url;
	}
	
	/**
	 * Constructs a QueryTask with provided user credentials. 
	 * 
	 * @param url The URL to the REST resource.
	 * @param userCredentials {@link UserCredentials} credentials of the login; may be null.
	 * @throws EsriSecurityException
	 */
	public QueryTask(String url, UserCredentials userCredentials) throws EsriSecurityException {
		this.url = url;
		if(null == userCredentials){
			credentials = null;
		}
		else
		{
			// The task keeps the object returned by copy(), not the caller's instance.
			credentials = userCredentials.copy();
		}
	}

	/**
	 * Query operation on the task, returning a FeatureCursor of the resulting features. This is a synchronous
	 * operation.
	 * 
	 * @param params The query parameters.
	 * @return FeatureCursor
	 * @throws Exception
	 */
	public FeatureCursor execute(Query params) throws Exception {
		// A new FeatureQueryTask is built on every call from the query's live internal parameters
		// and this task's url and credentials.
		FeatureQueryTask task = new FeatureQueryTask(params.getParams(), url, credentials);
		
		return task.execute2();
	}
	
	/**
	 * Query operation on the task, performed on a background thread. The result is passed to the callback.
	 * 
	 * @param params The query parameters.
	 * @param callback The callback to receive the result.
	 * @return the Future object so the task can be cancelled or the result can be retrieved.
	 * 
	 * @see Callback
	 */
	public Future<FeatureCursor> executeAsync(Query params, Callback<FeatureCursor> callback) {
		// Runs on the shared ThreadPools.ioExecutor. If callback is null, errors reach the caller
		// only through Future.get().
		return ThreadPools.ioExecutor.submit(new QueryExecuteCallable(this, params, callback));
	}
	
	/**
	 * Queries related records, returning a map of feature IDs to feature cursors. This is a synchronous operation.
	 * 
	 * @param params The relationship query parameters.
	 * @return A map of feature ids to associated feature cursors.
	 * @throws Exception A variety of exceptions can be thrown if the operation fails.
	 * 
	 * @see FeatureCursor
	 */
	public Map<Long, FeatureCursor> executeRelated(RelationshipQuery params) throws Exception {
		// As in execute, a new RelatedRecordsTask is built on every call from the live
		// relationship parameters.
		RelatedRecordsTask task = new RelatedRecordsTask(params.getParams(), url, credentials);
		
		return task.query();
	}
	
	/**
	 * Queries related records on a background thread. The result is passed to the callback.
	 * 
	 * @param params The relationship query parameters.
	 * @param callback The callback to receive the result.
	 * @return the Future object so the task can be cancelled or the result can be retrieved.
	 * 
	 * @see Callback
	 */
	public Future<Map<Long, FeatureCursor>> executeRelatedAsync(RelationshipQuery params, Callback<Map<Long, FeatureCursor>> callback) {
		// Same thread pool and null-callback behaviour as executeAsync.
		return ThreadPools.ioExecutor.submit(new QueryRelatedCallable(this, params, callback));
	}
}
