/*
 * Geocodes against a locator stored on the device through native methods. A constructor creates a
 * native handle that every later native call passes back; dispose2 releases it and zeroes the
 * field, and finalize calls dispose2. Forward geocoding flattens map or single-line input into a
 * string array for geocodeInternal, which projects the search extent, calls the native geocode and
 * wraps the returned array in a list. Batch geocoding and suggestion methods always throw
 * GeocodeException, and reverse geocoding throws one when no address is found.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.LibraryLoader;
import com.esri.core.map.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

class LocalLocator extends Locator {
  static {
    // Runs once when the class is initialised, before any constructor can reach the native methods
    // below.
    LibraryLoader.getInstance().load(); // Load the native library
  }

  /**
   * Applies to map-style input through geocodeAddress; single-line requests use the maxLocations
   * from their parameters instead.
   */
  private static final int DEFAULT_MAX_LOCATIONS = 10;

  private static final String BATCH_NOT_SUPPORTED_MESSAGE = "Batch geocoding not supported for offline locators.";
  private static final String SUGGESTIONS_NOT_SUPPORTED_MESSAGE = "Suggestions are not supported for offline locators.";
  private static final String NO_ADDRESS_FOUND_MESSAGE = "Unable to find address for the specified location.";
  /**
   * The required flag from native code counts only on an exact, case-sensitive match, so "True"
   * reads as not required.
   */
  private static final String TRUE_STRING = "true";

  /**
   * Zero after dispose2, and passed to every native call.
   */
  private long nativeLocatorHandle = 0;
  private String locatorUrl = null;

  /**
   * Creates a new local locator from the locator at the given path.
   * 
   * @param locatorUrl The path of the locator.
   */
  public LocalLocator(String locatorUrl) {
    // hasSettings is false, so the flags that follow are fixed, and 200 is a timeout in
    // milliseconds.
    nativeLocatorHandle = createNativeLocator(locatorUrl, false, // Use default values for geocode settings 
                                              false,
                                              true,
                                              false,
                                              200); // Use default timeout value
    this.locatorUrl = locatorUrl;
  }

  public LocalLocator(String locatorUrl, GeocodeSettings geocodeSettings) {
    // geocodeSettings is dereferenced and must not be null. Its getTimeout value goes to the
    // native parameter taken as milliseconds.
    nativeLocatorHandle = createNativeLocator(locatorUrl,
                                              true,
                                              geocodeSettings.getReturnAll(),
                                              geocodeSettings.getPagingEnabled(),
                                              geocodeSettings.getCacheEnabled(),
                                              geocodeSettings.getTimeout());
    this.locatorUrl = locatorUrl;
  }

  @Override
  public String getLocatorUrl() {
    return locatorUrl;
  }

  /**
   * Fecthes the service info for this service.
   * 
   * @return The service info for this service.
   * @throws Exception
   */
  @Override
  public GeocodeServiceInfo getServiceInfo() throws Exception {
    // Each native field query returns a flat string array holding four entries per field: name,
    // alias, type and required flag. A null array, or one whose length is not a multiple of four,
    // leaves that list empty.
    GeocodeServiceInfo info = new GeocodeServiceInfo();

    String[] candidateFieldsArray = this.getCandidateFields(this.nativeLocatorHandle);
    List<LocatorFieldInfo> candidateFields = new ArrayList<LocatorFieldInfo>();

    // For example, 8 entries yield two fields, taken from indexes 0 to 3 and 4 to 7.
    if (candidateFieldsArray != null && candidateFieldsArray.length % 4 == 0) {
      for (int i = 0; i < candidateFieldsArray.length; i += 4) {
        LocatorFieldInfo candidate = new LocatorFieldInfo();
        candidate.setName(candidateFieldsArray[i]);
        candidate.setAlias(candidateFieldsArray[i + 1]);
        candidate.setType(candidateFieldsArray[i + 2]);
        candidate.setRequired(candidateFieldsArray[i + 3].equals(TRUE_STRING));

        candidateFields.add(candidate);
      }
    }

    info.setCandidateFields(candidateFields);

    List<LocatorFieldInfo> addressFields = new ArrayList<LocatorFieldInfo>();
    String[] addressFieldsArray = getAddressFields(this.nativeLocatorHandle);

    if (addressFieldsArray != null && addressFieldsArray.length % 4 == 0) {
      for (int i = 0; i < addressFieldsArray.length; i += 4) {
        LocatorFieldInfo candidate = new LocatorFieldInfo();
        candidate.setName(addressFieldsArray[i]);
        candidate.setAlias(addressFieldsArray[i + 1]);
        candidate.setType(addressFieldsArray[i + 2]);
        candidate.setRequired(addressFieldsArray[i + 3].equals(TRUE_STRING));
        addressFields.add(candidate);
      }
    }

    info.setAddressFields(addressFields);

    List<LocatorFieldInfo> intersectionCandidateFields = new ArrayList<LocatorFieldInfo>();
    String[] intersectionCanditateFieldsArray = getIntersectionCanditateFields(this.nativeLocatorHandle);

    if (intersectionCanditateFieldsArray != null && intersectionCanditateFieldsArray.length % 4 == 0) {
      for (int i = 0; i < intersectionCanditateFieldsArray.length; i += 4) {
        LocatorFieldInfo candidate = new LocatorFieldInfo();
        candidate.setName(intersectionCanditateFieldsArray[i]);
        candidate.setAlias(intersectionCanditateFieldsArray[i + 1]);
        candidate.setType(intersectionCanditateFieldsArray[i + 2]);
        candidate.setRequired(intersectionCanditateFieldsArray[i + 3].equals(TRUE_STRING));
        intersectionCandidateFields.add(candidate);
      }
    }

    info.setIntersectionCandidateFields(intersectionCandidateFields);

    // Only the first four entries are read, giving a single field.
    String[] singleLineAddressField = getSingleLineAddressField(this.nativeLocatorHandle);

    if (singleLineAddressField != null && singleLineAddressField.length % 4 == 0) {
      LocatorFieldInfo field = new LocatorFieldInfo();
      field.setName(singleLineAddressField[0]);
      field.setAlias(singleLineAddressField[1]);
      field.setType(singleLineAddressField[2]);
      field.setRequired(singleLineAddressField[3].equals(TRUE_STRING));
      info.setSingleLineAddressField(field);
    }

    // The native locator reports its spatial reference as WKT text.
    SpatialReference spatialReference = SpatialReference.fromWkt(getSpatialReference(this.nativeLocatorHandle));

    info.setSpatialReference(spatialReference);

    String serviceDescription = this.getServiceDescription(this.nativeLocatorHandle);

    info.setServiceDescription(serviceDescription);

    return info;
  }

  @Override
  public List<GeocodeResult> geocodeMap(Map<String, String> addressInput, List<String> outFields) throws Exception {
    // A null output reference is passed, so results use whatever reference the native locator
    // applies.
    return this.geocodeMapWithRef(addressInput, outFields, (SpatialReference) null);
  }

  @Override
  public List<GeocodeResult> geocodeMapWithRef(Map<String, String> addressInput, List<String> outFields,
      SpatialReference spatialRef) throws Exception {
    // Only attributes, out fields and output reference are set on the parameters built here.
    GeocodeParameters params = new GeocodeParameters();
    params.setAttributes(addressInput);
    params.setOutFields(outFields);
    params.setOutSR(spatialRef);
    return geocodeAddress(params);
  }

  @Override
  public List<GeocodeResult> geocodeAddress(GeocodeParameters parameters) throws Exception {
    String[] fieldsValueArray = null;
    Map<String, String> addressInput = parameters.getAttributes();

    // A null or empty map is rejected before any native call.
    if (addressInput == null || addressInput.isEmpty()) {
      throw new GeocodeException(GeocodeErrorCode.REQUIRED_FIELD_MISSING);
    }

    // Flattens entries into alternating key and value in map iteration order, e.g. {Address=1
    // Main, City=X} becomes [Address, 1 Main, City, X]. The length is always even and at least 2,
    // which geocodeInternal relies on to tell this case from single-line input.
    fieldsValueArray = new String[(addressInput.size()) * 2];
    int addressInputIndex = 0;
    for (Map.Entry<String, String> address : addressInput.entrySet()) {
      fieldsValueArray[addressInputIndex++] = address.getKey();
      fieldsValueArray[addressInputIndex++] = address.getValue();
    }

    // Map input is always capped at DEFAULT_MAX_LOCATIONS, which is 10 candidates.
    return geocodeInternal(fieldsValueArray, parameters.getOutFields(), parameters.getSearchExtent(),
        parameters.getInSR(), parameters.getOutSR(), DEFAULT_MAX_LOCATIONS);
  }

  @Override
  public List<GeocodeResult> geocodeSingleLine(LocatorFindParameters parameters) throws Exception {
    String[] fieldsValueArray = null;
    String address = parameters.getText();

    // Only null or empty text is rejected; whitespace-only text reaches native code.
    if (address == null || address.isEmpty()) {
      throw new GeocodeException(GeocodeErrorCode.REQUIRED_FIELD_MISSING);
    }

    // The one-element array is what marks the request as single-line in geocodeInternal.
    fieldsValueArray = new String[1];
    fieldsValueArray[0] = address;

    return geocodeInternal(fieldsValueArray, parameters.getOutFields(),
        parameters.getSearchExtent(), parameters.getInSR(), parameters.getOutSR(),
        parameters.getMaxLocations());
  }

  @Override
  public GeocodeResponse batchGeocode(List<Map<String, String>> addresses, SpatialReference outSR) throws Exception {
    throw new GeocodeException(BATCH_NOT_SUPPORTED_MESSAGE);
  }

  @Override
  public ReverseGeocodeResult reverseGeocode2(Point loacation, double distance) throws Exception {
    // Both references are null, so no projection is done and the native call gets a null output
    // reference.
    return this.reverseGeocodeWithRefs(loacation, distance, (SpatialReference) null, (SpatialReference) null);
  }

  @Override
  public ReverseGeocodeResult reverseGeocodeWithRefs(Point location, double distance, SpatialReference inSR,
      SpatialReference outSR) throws Exception {
    Point inputLocation = null;

    // The point is projected from inSR into outSR only when both are given and their WKT strings
    // differ exactly. The native call then receives coordinates already in outSR, so if only inSR
    // is given, the point is passed unprojected.
    if (inSR != null && outSR != null && !inSR.getWkt().equals(outSR.getWkt())) {
      inputLocation = (Point) GeometryEngine.project(location, inSR, outSR);
    } else {
      inputLocation = location;
    }

    ReverseGeocodeResult result = this.reverseGeocode(this.nativeLocatorHandle,
        inputLocation.getX(),
        inputLocation.getY(),
        (double) distance,
        outSR == null ? null : outSR.getWkt());

    // A null native result becomes an exception carrying NO_ADDRESS_FOUND_MESSAGE instead of a
    // null return.
    if (result == null) {
      throw new GeocodeException(NO_ADDRESS_FOUND_MESSAGE);
    }

    return result;
  }

  @Override
  public List<GeocodeResult> findCandidates(Suggestion suggestion, int maxLocations, List<String> outFields,
      SpatialReference outSR) throws Exception {
    throw new GeocodeException(SUGGESTIONS_NOT_SUPPORTED_MESSAGE);
  }

  @Override
  public List<Suggestion> suggest(SuggestionRequest request) throws Exception {
    throw new GeocodeException(SUGGESTIONS_NOT_SUPPORTED_MESSAGE);
  }

  @Override
  public Future<List<Suggestion>> suggestAsync(SuggestionRequest request, Callback<List<Suggestion>> callback) {
    throw new GeocodeException(SUGGESTIONS_NOT_SUPPORTED_MESSAGE);
  }

  @Override
  public Future<List<GeocodeResult>> findCandidatesAsync(Suggestion query, int maxLocations,
      List<String> outFields, SpatialReference outSR, Callback<List<GeocodeResult>> callback) {
    throw new GeocodeException(SUGGESTIONS_NOT_SUPPORTED_MESSAGE);
  }

  @Override
  public void dispose2() {
    // The handle is zeroed after release, so a later call, including the one from finalize, passes
    // 0 to the native dispose.
    this.dispose(nativeLocatorHandle);
    nativeLocatorHandle = 0;
  }

  @Override
  protected void finalize() throws Throwable {
    // Disposes the native handle when the object is collected without an earlier dispose2 call.
    dispose2();
    super.finalize();
  }

  private List<GeocodeResult> geocodeInternal(String[] fieldValuesArray, List<String> outputFields,
      Geometry searchExtent, SpatialReference inputSR, SpatialReference outSR, int maxLocations) {
    String[] outputFieldsArray = null;
    // Null out fields become an empty array, so native code never receives a null field list.
    if (outputFields == null) {
      outputFieldsArray = new String[0];
    } else {
      outputFieldsArray = new String[outputFields.size()];
    }

    if (outputFields != null) {
      for (int i = 0; i < outputFieldsArray.length; i++) {
        outputFieldsArray[i] = outputFields.get(i);
      }
    }

    // The extent is projected before it is serialised to binary, and a null extent stays null.
    searchExtent = projectSearchExtent(searchExtent, inputSR, outSR);
    byte[] searchExtentBinary = searchExtent == null ? null : GeometryEngine.exportToBinary(searchExtent);

    // geocodeAddress always passes at least two entries and geocodeSingleLine exactly one, so a
    // length of 1 selects single-line mode.
    boolean singleLine = fieldValuesArray.length == 1;

    GeocodeResult[] results = geocode(this.nativeLocatorHandle, singleLine, fieldValuesArray, true, false,
        outputFieldsArray, searchExtentBinary, outSR == null ? null : outSR.getWkt(), maxLocations);

    // A null native array becomes an empty list. Otherwise the array is copied into an ArrayList,
    // so callers can modify the list.
    if (results == null) {
      return new ArrayList<GeocodeResult>();
    }

    return new ArrayList<GeocodeResult>(Arrays.asList(results));
  }

  private static Geometry projectSearchExtent(Geometry geometry, SpatialReference inputSr, SpatialReference outputSr) {
    // Missing geometry or either reference leaves the extent unchanged.
    if (geometry == null || inputSr == null || outputSr == null) {
      return geometry;
    }

    // Unlike reverseGeocodeWithRefs, the WKT strings are compared here ignoring case.
    if (!inputSr.getWkt().equalsIgnoreCase(outputSr.getWkt())) {
      Geometry projectedGeometry = GeometryEngine.project(geometry, inputSr, outputSr);
      return projectedGeometry;
    }
    return geometry;
  }

  private native long createNativeLocator(String instancePath, boolean hasSettings, boolean returnAll,
      boolean pagingEnabled, boolean cacheEnabled, long timeoutInMilliseconds);

  private native void dispose(long nativeLocatorHandle);

  private native GeocodeResult[] geocode(long nativeLocatorHandle, boolean forward, String[] strings,
      boolean hasSearchEnabled, boolean hasReverseSearchEnabled, String[] outfields, byte[] searchExtentBinaryArray,
      String outSR, int maxLocations);

  private native String[] getAddressFields(long nativeLocatorHandle);

  private native String[] getCandidateFields(long nativeLocatorHandle);

  private native String[] getSingleLineAddressField(long nativeLocatorHandle);

  private native ReverseGeocodeResult reverseGeocode(long nativeLocatorHandle, double x, double y, double distance,
      String outSR);

  private native String getSpatialReference(long nativeLocatorHandle);

  private native String getServiceDescription(long nativeLocatorHandle);

  private native String[] getIntersectionCanditateFields(long nativeLocatorHandle);
}
