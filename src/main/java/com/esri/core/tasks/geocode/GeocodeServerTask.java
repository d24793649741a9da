package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.geocode.BatchGeocodeParams;
import com.esri.core.internal.tasks.geocode.BatchGeocodeTask;
import com.esri.core.internal.tasks.geocode.FindAddressCandidatesTask;
import com.esri.core.internal.tasks.geocode.FindParams;
import com.esri.core.internal.tasks.geocode.FindTask;
import com.esri.core.internal.tasks.geocode.ReverseGeocodeParams;
import com.esri.core.internal.tasks.geocode.ReverseGeocodeTask;
import com.esri.core.internal.tasks.geocode.SuggestTask;
import com.esri.core.security.UserCredentials;

import java.util.List;
import java.util.Map;

/**
 * The task that executes geocoding through a remote GeocodeServer.
 */
class GeocodeServerTask extends Locator {
  /**
   * Used only by the no-argument constructor.
   */
  private final static String DEFAULT_URL =
      "http://geocode.arcgis.com/arcgis/rest/services/World/GeocodeServer";

  /**
   * Null means no credentials; the same value is passed to every task and auth provider this class
   * creates.
   */
  private UserCredentials session = null;
  private String url;

  /**
   * Creates a new Geocode task for the default World GeocodeServer.
   */
  public GeocodeServerTask() {
    this.url = DEFAULT_URL;
  }

  /**
   * Creates a new Geocode task.
   * 
   * @param url
   *          geocode server URL
   */
  public GeocodeServerTask(String url) {
    // Stored as given; no format or null check is made here.
    this.url = url;
  }

  /**
   * Creates a new Geocode task.
   * 
   * @param url
   *          geocode server URL
   * @param credentials
   *          user credentials; a copy of them is kept
   */
  public GeocodeServerTask(String url, UserCredentials credentials) {
    this.url = url;
    // Stores the result of copy() rather than the caller's object; null credentials leave session
    // null.
    session = credentials == null ? null : credentials.copy();
  }

  /**
   * The URL of this geocoding service.
   * 
   * @return geocoding service URL
   */
  @Override
  public String getLocatorUrl() {
    return this.url;
  }

  /**
   * Requests the information about this geocoding service.
   * 
   * @return The information about this geocoding service
   * @see GeocodeServiceInfo
   * @throws Exception
   */
  @Override
  public GeocodeServiceInfo getServiceInfo() throws Exception {
    // A new AuthProvider is built from url and session on each call.
    return GeocodeServiceInfo.fromJson(
        RestRequest.requestJsonWithAuth(url, null, AuthProvider.create(url, session)));
  }

  /**
   * Geocodes the given address fields without an output spatial reference.
   * 
   * @see #geocodeMapWithRef(Map, List, SpatialReference)
   * @param queryMap
   *          a map containing the query field name and value pairs.
   * @param outFields
   *          the field names to be included in the returned records.
   * @return A list of GeocodeResult objects representing the matched locations.
   * @throws Exception
   */
  @Override
  public List<GeocodeResult> geocodeMap(Map<String, String> queryMap, List<String> outFields)
      throws Exception {
    // A null output spatial reference is forwarded unchanged to buildGeocodeQuery.
    return geocodeMapWithRef(queryMap, outFields, null);
  }

  /**
   * Geocodes the given address fields.
   *
   * @see #geocodeMap(Map, List)
   * @param queryMap
   *          a map containing the query field name and value pairs.
   * @param outFieldList
   *          the field names to be included in the returned records.
   * @param outSpatialRef
   *          the coordinate system of the output location.
   * @return A list of GeocodeResult objects representing the matched locations.
   */
  @Override
  public List<GeocodeResult> geocodeMapWithRef(Map<String, String> queryMap,
      List<String> outFieldList, SpatialReference outSpatialRef) throws Exception {
    // Delegates to geocodeAddress, so the same FindAddressCandidatesTask path serves both
    // map-based entry points.
    GeocodeParameters params = buildGeocodeQuery(queryMap, outFieldList, outSpatialRef);
    return geocodeAddress(params);
  }

  /**
   * Finds the address candidates for the given parameters.
   *
   * @param params
   *          geocoder parameters for a single address
   * @return a list of geocode results for a single address.
   * @throws Exception
   *           when error
   */
  @Override
  public List<GeocodeResult> geocodeAddress(GeocodeParameters params) throws Exception {
    // Reads params.request directly, so a null params throws NullPointerException before any
    // request.
    FindAddressCandidatesTask task =
        new FindAddressCandidatesTask(params.request, url, session);
    List<GeocodeResult> result = task.findAddressCandidates();
    return result;
  }

  /**
   * Finds locations for single-line parameters.
   * 
   * @param params
   *          Geocoding LocatorFindParameters parameters, which controls how geocoder performs the find.
   * @return A list of GeocodeResult objects representing the matched locations.
   * @throws Exception
   */
  @Override
  public List<GeocodeResult> geocodeSingleLine(LocatorFindParameters params) throws Exception {
    // Uses getLocatorUrl() where every other request reads the url field directly, so a subclass
    // overriding it changes only this call.
    FindParams findParams = params.toRequestParams();
    FindTask findTask =
        new FindTask(findParams, this.getLocatorUrl(), session);
    List<GeocodeResult> results = findTask.findLocations();
    return results;
  }

  /**
   * Finds a location for a given point, without specifying spatial references.
   * 
   * @param location
   *          The location to be reverse geocoded.
   * @param maxDistance
   *          The maximum distance from the specified point within which a result is sought.
   * @return The geocoding result of the reverse geocoding.
   * @throws Exception
   */
  @Override
  public ReverseGeocodeResult reverseGeocode2(Point location, double maxDistance) throws Exception {
    // Both spatial references are null, so neither the input nor the output reference is set in
    // the parameters.
    return reverseGeocodeWithRefs(location, maxDistance, null, null);
  }

  /**
   * Finds a location for a given point.
   *
   * @param location
   *          The location to be reverse geocoded.
   * @param maxDistance
   *          The maximum distance from the specified point within which a result is sought.
   * @param locationRef
   *          the coordinate system of the location param.
   * @param resultRef the coordinate system of the geocoding result. 
   * @return The geocoding result of the reverse geocoding.
   */
  @Override
  public ReverseGeocodeResult reverseGeocodeWithRefs(Point location, double maxDistance, SpatialReference locationRef, SpatialReference resultRef) throws Exception {
    // Each call builds fresh parameters and a new task; no request state is kept on this object
    // between calls.
    ReverseGeocodeParams params = buildFindRequest(location, maxDistance, locationRef, resultRef);
    ReverseGeocodeTask task = new ReverseGeocodeTask(params, url, session);
    return task.reverseGeocode();
  }

  /**
   * Geocodes a batch of addresses.
   * 
   * @param addresses
   *          key value pairs of address labels and values, one map per address.
   * @param outSpatialReference
   *          Specifies the spatial reference of the geometry of the geocoding result.
   * @return A GeocodeResponse object containing the geocoding results for the addresses.
   * @throws Exception
   */
  @Override
  public GeocodeResponse batchGeocode(List<Map<String, String>> addresses,
      SpatialReference outSpatialReference) throws Exception {
    // The address list is assigned to params.records, not copied.
    BatchGeocodeParams params = buildBatchRequest(addresses, outSpatialReference);
    BatchGeocodeTask task = new BatchGeocodeTask(params, url, session);
    return task.geocodeAddresses();
  }

  /**
   * Gets candidate locations for a candidate returned by {@link #suggest(SuggestionRequest)}.
   * 
   * @param candidate
   *          the {@link Suggestion} received from {@link #suggest(SuggestionRequest)}.
   * @param maxLocations
   *          the maximum number of locations the service should return.
   * @param outFields
   *          the output fields to be included in the output records.
   * @param outSpatialReference
   *          Specifies the spatial reference of the geometry of the geocoding result.
   * @return A list of GeocodeResult objects representing the matched locations.
   * @throws Exception
   */
  @Override
  public List<GeocodeResult> findCandidates(Suggestion candidate, int maxLocations,
      List<String> outFields, SpatialReference outSpatialReference) throws Exception {
    // A null candidate throws here. Text and magic key come from the Suggestion, and only
    // suggestions built by parseSuggestions carry a magic key.
    LocatorFindParameters params = new LocatorFindParameters(candidate.getText());
    params.setMagicKey(candidate.getMagicKey());
    params.setOutFields(outFields);
    params.setMaxLocations(maxLocations);
    params.setOutSR(outSpatialReference);
    FindParams findParams = params.toRequestParams();
    FindTask findTask = new FindTask(findParams, this.url, session);
    return findTask.findLocations();
  }

  /**
   * Gets suggestions for a text search on GeocodeServer.
   * 
   * @param request
   *          {@link SuggestionRequest} parameters for the suggestion.
   * @return A list of {@link Suggestion} objects.
   * @throws Exception
   */
  @Override
  public List<Suggestion> suggest(SuggestionRequest request) throws Exception {
    // The request decides the sent keys: distance is included only when a location is also set.
    FindParams findParams = request.buildParameters();
    SuggestTask suggestTask = new SuggestTask(findParams, this.url, session);
    return suggestTask.suggest();
  }

  /**
   * Copies the four arguments into fields as they are; no spatial reference defaults are filled
   * in.
   */
  private ReverseGeocodeParams buildFindRequest(Point location, double distance,
      SpatialReference locationRef, SpatialReference resultRef) {
    ReverseGeocodeParams params = new ReverseGeocodeParams();
    params.location = location;
    params.distance = distance;
    params.locationSpatialReference = locationRef;
    params.outSpatialReference = resultRef;
    return params;
  }

  private GeocodeParameters buildGeocodeQuery(Map<String, String> addressFields,
      List<String> outputFields, SpatialReference outSpatialRef) {

    // Address fields and out fields are passed through as given; no keys are added or checked.
    GeocodeParameters qry = new GeocodeParameters();
    qry.setAttributes(addressFields);
    qry.setOutFields(outputFields);
    qry.setOutSR(outSpatialRef);
    return qry;
  }

  private BatchGeocodeParams buildBatchRequest(List<Map<String, String>> addresses,
      SpatialReference spatialReference) {
    BatchGeocodeParams params = new BatchGeocodeParams();
    params.records = addresses;
    params.outSpatialReference = spatialReference;
    return params;
  }

}
