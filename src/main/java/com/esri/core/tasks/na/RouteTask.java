package com.esri.core.tasks.na;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.map.Callback;
import com.esri.core.map.GraphicImpl;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * This abstract class is used to solve a route problem.
 * 
 */
public abstract class RouteTask {

	/**
	 * Package-private, so only classes in this package can extend it; callers go through create.
	 */
	RouteTask() {

	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void dispose3() {
	}

	/**
	 * Constructs a new RouteTask for the specified route service.
	 * 
	 * @param url
	 *            - a string that describes the web location of the route
	 *            service. Example:
	 *            "http://servername/arcgis/rest/services/ServiceName/NAServer"
	 * @param credentials
	 *            - the credentials used for authenticating the connection to
	 *            access secured services.
	 * @return a new instance of RouteTask.
	 * @throws Exception
	 */
	public static RouteTask create(String url, UserCredentials credentials)
			throws Exception {
		// create(url, null) does not compile because both overloads accept null as the second
		// argument; cast the null to pick one.
		return new RouteSolver(url, credentials);
	}

	/**
	 * Creates a new local route task.
	 * 
	 * @param networkDatasetLocation
	 *            - the location of the network dataset.
	 * @param networkDatasetName
	 *            - the name of the network dataset.
	 * @return a new instance of RouteTask.
	 * @throws Exception
	 */
	public static RouteTask create(String networkDatasetLocation,
			String networkDatasetName) throws Exception {
		return new LocalRouteTask(networkDatasetLocation, networkDatasetName);
	}

	/**
	 * Creates the parameters needed to solve a route.
	 * 
	 * @return a new instance of the RouteParameters2.
	 * @throws Exception
	 */
	abstract public RouteParameters2 createParameters() throws Exception;

	abstract public AttributeSchema createResultParser() throws Exception;

	/**
	 * Solve a route based on parameters.
	 * 
	 * @param parameters
	 *            - Route parameters.
	 * @throws Exception
	 */
	abstract public RouteResult execute(RouteParameters2 parameters)
			throws Exception;

	/**
	 * Solve a route based on parameters in an asynchronous manner. Local
	 * tasks run on the single executor, others on the compute executor.
	 * 
	 * @param parameters
	 *            - Route parameters.
	 * @param callback
	 *            - if not null, notified with the result or the error.
	 * @return a future for the route result.
	 */
	public Future<RouteResult> executeAsync(RouteParameters2 parameters,
			Callback<RouteResult> callback) {
		ExecutorService executor = (this instanceof LocalRouteTask) ? ThreadPools.singleExecutor 
				                                                    : ThreadPools.computeExecutor;
		// The callable catches Exception and hands it to the callback; without one, the future
		// fails with it.
		return executor.submit(new RouteTaskCallable(this, parameters,
				callback));

	}

	/**
	 * Solves a route through the given locations and returns the first route,
	 * or null if there is none.
	 */
	Route solve4(List<GraphicImpl> locations, SpatialReference spatialReference)
			throws Exception {
		RouteParameters2 params = createParameters();
		FeatureInput input = new FeatureInput(locations);
		// With a null spatial reference, neither the input nor the output reference is set, and
		// those from createParameters stay.
		if (spatialReference != null) {
			input.setSpatialReference(spatialReference);
			params.setOutSpatialReference2(spatialReference);
		}
		// These settings override whatever createParameters produced, on every call.
		params.setStops(input);
		params.setReturnStops(false);
		params.setReturnBarriers(false);
		params.setReturnPolygonBarriers(false);
		params.setReturnPolylineBarriers(false);
		params.setReturnRoutes(true);
		params.setReturnDirections(true);
		RouteResult result = execute(params);
		List<Route> routes = result.getRoutes();
		// Null when the result has no routes; when there are several, only the first is kept.
		return routes.size() > 0 ? routes.get(0) : null;
	}

	/**
	 * Asynchronously solves a route through the given locations.
	 * 
	 * @param locations
	 *            - the locations to route through.
	 * @param spatialReference
	 *            - the spatial reference of the locations.
	 * @param callback
	 *            - if not null, notified with the result or the error.
	 * @return a future for the route.
	 * 
	 */
	Future<Route> solveAsync(List<GraphicImpl> locations,
			SpatialReference spatialReference, Callback<Route> callback) {
		ExecutorService executor = (this instanceof LocalRouteTask) ? ThreadPools.singleExecutor 
				                                                    : ThreadPools.computeExecutor;
		return executor.submit(new RouteSolveCallable(this, locations,
				spatialReference, callback));
	}

	Route solve3(Point point1, Point point2, SpatialReference spatialReference)
			throws Exception {
		List<GraphicImpl> locations = new ArrayList<GraphicImpl>();
		// Order matters: point1 is the first stop and point2 the second.
		locations.add(new Stop(point1));
		locations.add(new Stop(point2));
		return solve4(locations, spatialReference);
	}

	/**
	 * Asynchronously solves a route between two points.
	 * 
	 * @param point1
	 *            - The first point.
	 * @param point2
	 *            - The second point.
	 * @param spatialReference
	 *            - the spatial reference of the locations.
	 * @param callback
	 *            - if not null, notified with the result or the error.
	 * @return a future for the route.
	 * 
	 */
	Future<Route> solveAsync(Point point1, Point point2,
			SpatialReference spatialReference, Callback<Route> callback) {
		List<GraphicImpl> locations = new ArrayList<GraphicImpl>();
		locations.add(new Stop(point1));
		locations.add(new Stop(point2));
		return solveAsync(locations, spatialReference, callback);
	}

	/**
	 * Solves a route between two WGS84 coordinates.
	 * 
	 * @param fromLat
	 *            - The latitude of the starting point.
	 * @param fromLon
	 *            - The longitude of the starting point.
	 * @param toLat
	 *            - The latitude of the destination point.
	 * @param toLon
	 *            - The longitude of the destination point.
	 * @return the result of the route operation.
	 */
	Route solve2(double fromLat, double fromLon, double toLat, double toLon)
			throws Exception {

		// Construct the Stops
		Point startPoint = new Point(fromLon, fromLat);
		Point endPoint = new Point(toLon, toLat);

		// Both points take longitude before latitude, the reverse of this method's parameter
		// order. WGS84 is then used for both the input and the output reference.
		return solve3(startPoint, endPoint, SpatialReference
				.fromWkid(SpatialReference.WGS84_WKID));

	}

	/**
	 * Asynchronously solves a route between two WGS84 coordinates.
	 * 
	 * @param fromLat
	 *            - The latitude of the starting point.
	 * @param fromLon
	 *            - The longitude of the starting point.
	 * @param toLat
	 *            - The latitude of the destination point.
	 * @param toLon
	 *            - The longitude of the destination point.
	 * @param callback
	 *            - if not null, notified with the result or the error.
	 * @return a future for the route.
	 */
	Future<Route> solveAsync(double fromLat, double fromLon,
			double toLat, double toLon, Callback<Route> callback) {

		// Construct the Stops
		Point startPoint = new Point(fromLon, fromLat);
		Point endPoint = new Point(toLon, toLat);

		// Same longitude-first order and WGS84 reference as solve2.
		return solveAsync(startPoint, endPoint, SpatialReference
				.fromWkid(SpatialReference.WGS84_WKID), callback);
	}

}
