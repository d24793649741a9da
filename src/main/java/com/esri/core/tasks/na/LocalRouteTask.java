/*
 * Runs route solves on a local network dataset through a native route task. createParameters
 * obtains default native parameters and, on first use, loads the network description, which also
 * creates the attribute helper. execute relies on that helper: it rewrites impedance and
 * accumulate attributes, loads directions text when needed, then calls the native solver and
 * scales the result by the returned factors. So parameters must come from createParameters before
 * execute is called, and dispose3 releases both native handles.
 */
package com.esri.core.tasks.na;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

@SuppressWarnings("unused")
class LocalRouteTask extends RouteTask {

  static  {
    // Runs before the native methods below are used, as the class is initialized.
    com.esri.core.internal.util.RuntimeInitializer.getInstance().initialize();
  }

  private static final String[] supportedLanguages;
  private static final String[] directionsStyles;
  static {
    // The only language codes and styles accepted by loadDirectionsResource; directions files are
    // looked up by these exact spellings.
    supportedLanguages = new String[] { "ar", "de", "en", "es", "fr", "he", "it", "ja", "ko", "lt", "nl", "pl",
        "pt-BR", "pt-PT", "ru", "sv", "zh-CN" };
    directionsStyles = new String[] { "NA Desktop", "NA Campus", "NA Navigation" };
  }
  private native long getDefaultParameters(long handle);

  private native AttributeSchema getNetworkDescription(long handle);

  private native void setDirectionsResource(long handle, String text);

  private native long solve(long handle, long parameters, long pe, RouteParameters2 parameters2);

  private native long createNativeRouteTask(String utf8, String dataset);

  private native void dispose(long handle);

  static native long createAttributeHelper(long handle, String[] langs, String[] directionsStyle,
                                           String impedanceAttributeName, String[] directionFileText,
                                           String networkDescriptionText);

  static native void releaseAttributeHelper(long handle);

  static native String[] augmentAttributes(long attributeHelper, String impedanceAttributeName, String[] attributes,
                                           String[] output, double[] factor);


  private AttributeSchema networkDescription = null;
  /**
   * Language and style whose directions text was last sent to native code; a change in either
   * triggers a reload.
   */
  private String lastLanguage = null;
  private String lastStyle = null;
  
  private long attributeHelperHandle;
  private long nativeHandle;

  public LocalRouteTask(String utf8, String dataset) throws Exception {
    nativeHandle = createNativeRouteTask(utf8, dataset);
  }

  @Override
  public RouteParameters2 createParameters() throws Exception {
    long paramsHandle = getDefaultParameters(nativeHandle);
    RouteParameters2 params = new LocalRouteParameters(paramsHandle);
    // Defaults that pass the checks in loadDirectionsResource.
    params.setDirectionsLocale("en");
    params.setStyleName("NA Desktop");
    if (networkDescription == null) {
      // loading the network description also creates the attribute helper used by execute
      networkDescription = createResultParser();
    }
    return params;
  }

  @Override
  public RouteResult execute(RouteParameters2 params) {
    loadDirectionsResource(params);
    String[] info = new String[3];
    double[] factor = new double[] { 1, 1, 1 };
    // info and factor are output arrays: on return info holds the impedance, time and distance
    // attribute names, and factor holds three scale values that start at 1.
    String[] attributes = augmentAttributes(attributeHelperHandle, params.getImpedanceAttribute(),
        params.getAccumulateAttributes(), info, factor);
    // Parameters are rewritten only when the helper returned both an impedance name and an
    // attribute list.
    if (info[0] != null && attributes != null) {
      params.setImpedanceAttribute(info[0]);
      params.setAccumulateAttributes(attributes);
      ((LocalRouteParameters) params).setDirectionsTimeAttributeName2(info[1]);
      ((LocalRouteParameters) params).setDirectionsDistanceAttributeName(info[2]);
    }
    long result = solve(nativeHandle, ((LocalRouteParameters) params).getNativeHandle(), 0, params);
    RouteResult ret = new RouteResult(result, params);
    ret.applyFactors(info[1], info[2], factor[0], factor[1], factor[2]);
    return ret;
  }

  @Override
  public AttributeSchema createResultParser() throws Exception {
    AttributeSchema description;
    if (networkDescription != null) {
      description = networkDescription;
    } else {
      description = getNetworkDescription(nativeHandle);
      description.directionsLanguages = Arrays.asList(supportedLanguages);
      description.directionsStyles = Arrays.asList(directionsStyles);
      networkDescription = description;
      // Created with all null arguments, once, alongside the cached description.
      attributeHelperHandle = createAttributeHelper(nativeHandle, null, null, null, null, null);
    }
    return description;
  }

  @Override
  public void dispose3() {
    dispose(nativeHandle);
    nativeHandle = 0;
    releaseAttributeHelper(attributeHelperHandle);
    attributeHelperHandle = 0;
  }

  @Override
  protected void finalize() throws Throwable {
    dispose3();
    super.finalize();
  }

  private void loadDirectionsResource(RouteParameters2 params) {
    // Directions text is loaded only when isReturnDirections() is true.
    if (params.isReturnDirections()) {
      NetworkErrorDetail style = new NetworkErrorDetail(NetworkErrorCode.INVALID_DIRECTIONS_STYLE);
      NetworkErrorDetail lang = new NetworkErrorDetail(NetworkErrorCode.INVALID_DIRECTIONS_LANGUAGE);
      String displayStyle = params.getStyleName();
      // Shadows the field of the same name; the field is updated only after a successful load.
      String lastLanguage = matchLanguage(params.getDirectionsLocale());
      if (lastLanguage == null)
        throw new NAException(new NetworkErrorDetail[] { lang }, params);
      if (!containsIgnoreCase(directionsStyles, displayStyle))
        throw new NAException(new NetworkErrorDetail[] { style }, params);

      if (this.lastStyle == null ||
              !this.lastStyle.equalsIgnoreCase(displayStyle) ||
              this.lastLanguage == null ||
              !this.lastLanguage.equalsIgnoreCase(lastLanguage)) {

        String languageDirectory = "desktop";
        if ("NA Campus".equalsIgnoreCase(displayStyle))
          languageDirectory = "campus";
        else if ("NA Navigation".equalsIgnoreCase(displayStyle))
          languageDirectory = "navigation";

        // Example: style NA Campus and locale pt-BR give res/campus/pt-BR.json; unmatched styles
        // fall to desktop, though only the three known styles pass the check above.
        InputStream stream = getClass().getResourceAsStream("res/" + languageDirectory + "/" + lastLanguage + ".json");
        if (stream == null) {
          throw new NAException("Directions file missing");
        }
        Scanner scanner = new Scanner(stream);
        // The \A delimiter makes the whole stream one token, so next returns the full file text.
        String jsonFile = scanner.useDelimiter("\\A").next();
        scanner.close();
        setDirectionsResource(nativeHandle, jsonFile);
        this.lastStyle = displayStyle;
        this.lastLanguage = lastLanguage;
      }
    }
  }

  // Prefers an exact match, otherwise a supported language the given one starts with.
  private static String matchLanguage(String language) {
    // Example: fr-CA has no exact match but starts with fr, so fr is returned; pt matches neither
    // pt-BR nor pt-PT, so null is returned and execute throws an invalid language error.
    if (language == null)
      return null;

    String ret = null;
    String contains = null;
    for (String sup : supportedLanguages) {
      if (sup.equalsIgnoreCase(language)) {
        ret = sup;
      } else if (language.toLowerCase().startsWith(sup.toLowerCase())) {
        contains = sup;
      }
    }
    return ret != null ? ret : contains;
  }

  private static boolean containsIgnoreCase(String[] array, String str) {
    // Null or empty input gives false, so a null style name is rejected.
    if (array == null || array.length == 0 || str == null) {
      return false;
    }
    for (String strInArray : array) {
      if (str.equalsIgnoreCase(strInArray)) {
        return true;
      }
    }
    return false;
  }
}
