package com.esri.core.tasks.na;

import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.route.ServiceAreaParameters;

import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;

import java.util.concurrent.Future;

/**
 * This class is used to retrieve service area polygons and/or lines.
 * 
 */

public class ServiceAreaTask{

	String url;
	UserCredentials credentials;

	/**
	 * Credentials stay null with this constructor.
	 */
	public ServiceAreaTask(String url) {
		this.url = url;
	}

	/**
	 * Creates a new ServiceAreaTask from the specified service.
	 * 
	 * @param url
	 *            - a string that describes the web location of the service
	 *            area. Example:
	 *            "http://servername/arcgis/rest/services/ServiceName/NAServer".
	 * @param credentials
	 *            - the credentials used for authenticating the connection to
	 *            access secured services; a copy is kept.
	 */
	public ServiceAreaTask(String url, UserCredentials credentials) {
		this.url = url;
		this.credentials = credentials == null ? null : credentials.copy();
	}

	/**
	 * Generates an instance of RouteParametersImpl from the service's default settings.
	 * @return service area parameters.
	 * @throws Exception 
	 */
	public RouteParametersImpl createParameters() throws Exception {
		// A null parameter object is passed, and the result of fetchInfo replaces the empty
		// ServiceAreaParameters made by the constructor.
		com.esri.core.internal.tasks.route.ServiceAreaTask task =  new com.esri.core.internal.tasks.route.ServiceAreaTask(null, url, credentials);
		RouteParametersImpl params = new RouteParametersImpl();
		params.delegate = task.fetchInfo();
		return params;
	}

	/**
	 * Calculates a service area synchronously.
	 * @param params - the instance of the parameters generated from the 
	 *                 service area task, after their values have been modified.
	 * @throws Exception 
	 */
	public ServiceAreaResult solve(RouteParametersImpl params) throws Exception {
		ServiceAreaParameters p = params.getInternal();
		// A new request is made per call; params must hold ServiceAreaParameters, or getInternal
		// throws.
		com.esri.core.internal.tasks.route.ServiceAreaTask task = new com.esri.core.internal.tasks.route.ServiceAreaTask(p, url,credentials);
		return task.solveServiceArea();
	}

	/**
	 * Calculates a service area asynchronously.
	 * 
	 * @param params
	 *            - the instance of the parameters generated from the service
	 *            area task, after their values have been modified.
	 * @param callback
	 *            - if not null, notified with the result or the error.
	 * 
	 */
	public Future<ServiceAreaResult> solveAsync(RouteParametersImpl params,
			Callback<ServiceAreaResult> callback) {
		// Always the compute executor. Errors reach the callback, and the future then yields null.
		return ThreadPools.computeExecutor.submit(new ServiceAreaCallable(this, params, callback));
	}

}
