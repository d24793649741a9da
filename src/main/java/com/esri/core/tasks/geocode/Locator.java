package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Locator provides synchronous and asynchronous access to ArcGIS Server geocoding services, both
 * online and local cached ones hosted on-devices.
 * 
 */
public abstract class Locator {
  
  private static final int DEFAULT_TIMEOUT = 100;

  /**
   * Package-private, so only classes in this package, such as GeocodeServerTask and LocalLocator,
   * can extend it.
   */
  Locator() {
  }

  /**
   * Creates an instance of ArcGIS Server locator task pointing at the default
   * locator service.
   */
  public static Locator createDefault() {
    return new GeocodeServerTask();
  }

  /**
   * Creates an instance of locator pointing to a geocode server.
   * 
   * @param url The URL of the asynchronous geocoding service.
   */
  public static Locator createServer(String url) {
    return new GeocodeServerTask(url);
  }

  /**
   * Creates an instance of locator pointing to a geocode server.
   * 
   * @param url The URL of the asynchronous geocoding service.
   * @param credentials The credentials for the service, if required.
   */
  public static Locator createServerWithAuth(String url, UserCredentials credentials) {
    return new GeocodeServerTask(url, credentials);
  }

  /**
   * Creates an instance of a locator on the device.
   * 
   * @param url The path to the locator on the local file system.
   */
  public static Locator createLocal(String url) {
    // Uses fixed default settings. createLocalWithOptions is the way to pass GeocodeSettings.
    return new LocalLocator(url);
  }

  /**
   * Creates an instance of a locator on the device.
   * 
   * @param url The path to the locator on the local file system.
   * @param settings geocoding settings such as timeout and caching.
   */
  public static Locator createLocalWithOptions(String url, GeocodeSettings settings) {
    return new LocalLocator(url, settings);
  }

  /**
   * A cleanup method for the locator. Call this function when the locator is no
   * longer used.
   */
  public void dispose2() {
  }

  /**
   * Runs a batch geocoding transaction asynchronously. For more details on
   * available addressFields attribute keys, look up addressFields of a
   * particular geocoding service.
   * 
   * @param addresses The list of addresses to geocode.
   * @param outSR The coordinate system for the output Geometry.
   * @param callback The asynchronous callback to invoke with a {@link GeocodeResponse} value when the request is complete.
   * @return A Future that can be used to cancel this request
   */
  public Future<GeocodeResponse> batchGeocodeAsync(List<Map<String, String>> addresses,
      SpatialReference outSR, Callback<GeocodeResponse> callback) {
    // Instance async methods run on the compute pool, while the static helpers below run on the
    // I/O pool.
    return ThreadPools.computeExecutor.submit(new BatchGeocodeTask(
        this, addresses, outSR, callback));
  }

  /**
   * LocalLocator overrides this and throws GeocodeException instead of submitting a task.
   */
  public Future<List<GeocodeResult>> findCandidatesAsync(Suggestion query, int maxLocations,
      List<String> outFields, SpatialReference outSR,
      Callback<List<GeocodeResult>> callback) {
    return ThreadPools.computeExecutor.submit(new FindCandidatesTask(
        this, query, maxLocations, outFields,
        outSR, callback));
  }

  /**
   * LocalLocator overrides this and throws GeocodeException instead of submitting a task.
   */
  public Future<List<Suggestion>> suggestAsync(SuggestionRequest request,
      Callback<List<Suggestion>> callback) {
    return ThreadPools.computeExecutor.submit(new SuggestTask(this,
        request, callback));
  }

  /**
   * Geocodes a single line address asynchronously.
   * 
   * @param address The address string to search.
   * @param locator The Locator to use to conduct the search. If null, the default locator service will be used.
   * @param callback The asynchronous callback to invoke with a {@link List<GeocodeResult>} value when the request is complete.
   * @return A Future that can be used to cancel this request
   */
  public static Future<List<GeocodeResult>> geocodeSingleLineAsync(String address,
      Locator locator, Callback<List<GeocodeResult>> callback) {
    // A null locator is replaced inside the task by a new default server locator, and results are
    // requested in WGS84.
    return ThreadPools.ioExecutor.submit(new SingleLineGeocodeCallable(locator,
        address, callback));
  }

  /**
   * Run a reverse geocoding process asynchronously for the given location.
   * 
   * @param lat The y coordinate of the location.
   * @param lon The x coordinate of the location.
   * @param locator The Locator to use to conduct the search. If null, the default locator service will be used.
   * @param callback The asynchronous callback to invoke with a {@link ReverseGeocodeResult} value when the request is complete.
   * @return A Future that can be used to cancel this request.  
   */
  public static Future<ReverseGeocodeResult> reverseGeocodeAsync(double lat, double lon,
      Locator locator, Callback<ReverseGeocodeResult> callback) {
    // lon becomes x and lat becomes y. The task searches a distance of 100 around the point, with
    // WGS84 as both input and output reference.
    return ThreadPools.ioExecutor.submit(new ReverseGeocodeCallable(locator,
        lon, lat, callback));
  }

  /**
   * Provides information about the geocoding service without having to
   * access it directly.
   * 
   * @return GeocodeServiceInfo object, which provides useful information about
   *         a particular service. Useful information includes candidateFields,
   *         addressFields, singleLineAddressFields, serviceDescription and
   *         spatialReference.
   */
  public abstract GeocodeServiceInfo getServiceInfo() throws Exception;

  /**
   * Geocodes an address synchronously.
   * 
   * @param attributes The address fields to geocode.
   * @param outFields The list of fields to include in the response.
   * @return A list of {@link GeocodeResult} values. Could be empty.
   * @throws Exception Raised if the operation fails.
   */
  public abstract List<GeocodeResult> geocodeMap(Map<String, String> attributes,
      List<String> outFields) throws Exception;

  /**
   * Geocodes an address synchronously.
   * 
   * @param address The address fields to geocode.
   * @param outFields The list of fields to include in the response.
   * @param outSR The coordinate system of the output geometry.
   * @return A list of {@link GeocodeResult} values. Could be empty.
   * @throws Exception Raised if the operation fails.
   */
  public abstract List<GeocodeResult> geocodeMapWithRef(Map<String, String> address,
      List<String> outFields, SpatialReference outSR) throws Exception;

  /**
   * Geocodes an address synchronously.
   * 
   * @param task The locator parameters for the operation.
   * @return A list of {@link GeocodeResult} values. Could be empty.
   * @throws Exception Raised if the operation fails.
   */
  public abstract List<GeocodeResult> geocodeAddress(GeocodeParameters task) throws Exception;

  /**
   * Geocodes a specified address synchronously. The search address can be in the form of a
   * single line address string.
   * 
   * @param task The locator parameters for the operation.
   * @return A list of {@link GeocodeResult} values. Could be empty.
   * @throws Exception Raised if the operation fails.
   */
  public abstract List<GeocodeResult> geocodeSingleLine(LocatorFindParameters task) throws Exception;

  /**
   * Geocodes a list of addresses synchronously.
   * 
   * @param addresses The list of addresses to geocode.
   * @param outSR The coordinate system of the output geometry.
   * @return The {@link GeocodeResponse} for the addresses.
   * @throws Exception Raised if the operation fails.
   */
  public abstract GeocodeResponse batchGeocode(List<Map<String, String>> addresses, SpatialReference outSR)
      throws Exception;

  /**
   * Finds the candidates for a suggestion synchronously.
   */
  public abstract List<GeocodeResult> findCandidates(Suggestion suggestion, int maxLocations,
      List<String> outFields, SpatialReference outSR) throws Exception;

  /**
   * Fetches suggestions for a request synchronously.
   */
  public abstract List<Suggestion> suggest(SuggestionRequest request) throws Exception;

  /**
   * Determines an address from a graphic location synchronously.
   * 
   * @param location The location of the address
   */
  public abstract ReverseGeocodeResult reverseGeocode2(Point location, double maxDistance)
      throws Exception;

  /**
   * Determines an address from a graphic location synchronously.
   * 
   * @param location The location of the point to reverse geocode in the spatial reference specified by the
   * {@code inSR} parameter.
   * @param maxDistance The maximum search distance around the input location.
   * @param inSR The coordinate system of the input location.
   * @param outSR The coordinate system of the output geometry.
   * @throws Exception Raised if the operation fails.
   */
  public abstract ReverseGeocodeResult reverseGeocodeWithRefs(Point location, double maxDistance,
      SpatialReference inSR, SpatialReference outSR) throws Exception;

  /**
   * Geocodes an address asynchronously.
   * 
   * @param address The address fields to geocode.
   * @param outFields The list of fields to include in the response.
   * @param callback The asynchronous callback to invoke with a {@link List<GeocodeResult>} value when the request is complete.
   * @return A Future that can be used to cancel this request.
   */
  public Future<List<GeocodeResult>> geocodeMapAsync(Map<String, String> address,
      List<String> outFields, Callback<List<GeocodeResult>> callback) {
    // The callback gets onSuccess only if the worker thread is not interrupted, for example after
    // the Future is cancelled, but onError is called regardless.
    return ThreadPools.computeExecutor.submit(new GeocodeMapCallable(
        this, address, outFields, callback));
  }

  /**
   * Geocodes an address asynchronously.
   * 
   * @param address The address fields to geocode.
   * @param outFields The list of fields to include in the response.
   * @param spatialRef The coordinate system of the geocoded output geometry.
   * @param callback The asynchronous callback to invoke with a {@link List<GeocodeResult>} value when the request is complete.
   * @return A Future that can be used to cancel this request.
   */
  public Future<List<GeocodeResult>> geocodeMapWithRefAsync(Map<String, String> address,
      List<String> outFields, SpatialReference spatialRef, Callback<List<GeocodeResult>> callback) {
    return ThreadPools.computeExecutor.submit(new GeocodeSpatialRefCallable(
        this, address, outFields, spatialRef, callback));
  }

  /**
   * Geocodes an address asynchronously.
   * 
   * @param parameters The locator parameters for the operation.
   * @param callback The asynchronous callback to invoke with a {@link List<GeocodeResult>} value when the request is complete.
   * @return A Future that can be used to cancel this request.
   */
  public Future<List<GeocodeResult>> geocodeAddressAsync(GeocodeParameters parameters,
      Callback<List<GeocodeResult>> callback) {
    return ThreadPools.computeExecutor.submit(new GeocodeQueryCallable(
        this, parameters, callback));
  }

  /**
   * Geocodes a single line address asynchronously.
   * 
   * @param parameters The locator parameters for the operation.
   * @param callback The asynchronous callback to invoke with a {@link List<GeocodeResult>} value when the request is complete.
   * @return A Future that can be used to cancel this request.
   */
  public Future<List<GeocodeResult>> findAsync(LocatorFindParameters parameters,
      Callback<List<GeocodeResult>> callback) {
    return ThreadPools.computeExecutor.submit(new FindTask(
        this, parameters, callback));
  }

  /**
   * Determines an address from a graphic location asynchronously.
   * 
   * @param location The location of the address.
   * @param maxDistance The maximum search distance around the input location.
   * @param callback The asynchronous callback to invoke with a {@link ReverseGeocodeResult} value when the request is complete.
   * @return A Future that can be used to cancel this request.    
   */
  public Future<ReverseGeocodeResult> reverseGeocode2Async(Point location, double maxDistance, Callback<ReverseGeocodeResult> callback) {
    return ThreadPools.computeExecutor.submit(new ReverseGeocodeTask(
        this, location, maxDistance, callback));
  }

  /**
   * Determines an address from a graphic location asynchronously.
   * 
   * @param location The location of the point to reverse geocode in the spatial reference specified by the {@code inputSR} parameter.
   * @param maxDistance The maximum search distance around the input location.
   * @param inputSR The coordinate system of the input location.
   * @param outSR The coordinate system of the output geometry.
   * @param callback The asynchronous callback to invoke with a {@link ReverseGeocodeResult} value when the request is complete.
   * @return A Future that can be used to cancel this request.
   */
  public Future<ReverseGeocodeResult> reverseGeocodeWithRefsAsync(Point location,
      double maxDistance, SpatialReference inputSR, SpatialReference outSR, Callback<ReverseGeocodeResult> callback) {
    return ThreadPools.computeExecutor.submit(new ReverseGeocodeInSrTask(
        this, location, maxDistance, inputSR, outSR, callback));
  }

  /**
   * For LocalLocator this is the local path it was created with.
   */
  public abstract String getLocatorUrl();
}
