/*
 * Solves routes on a remote service through the internal route task, keeping the URL and a copy of
 * the credentials for each request. createResultParser fetches the service description once,
 * caches it, and builds a native attribute helper from its network attributes. execute runs the
 * parameters' attribute names through that helper, solves, then rescales the result with the
 * factors the helper returned. finalize releases the helper.
 */
package com.esri.core.tasks.na;

import java.util.List;

import com.esri.core.security.UserCredentials;

/**
 * Performs a network analysis on the server specified by the given url and parameters.
 */
class RouteSolver extends RouteTask {
  String url;
  UserCredentials credentials;
  /**
   * Native helper handle that stays 0 until createResultParser builds it. execute passes whatever
   * value it holds at the time of the call.
   */
  private long attributeHelper = 0;
  private AttributeSchema cachedDetails = null;

  /**
   * Creates the RouteTask.
   *
   * @param url
   *          - the url of the server to run the analysis
   */
  public RouteSolver(String url) {
    this.url = url;
  }

  /**
   * Creates the RouteTask.
   *
   * @param url
   *          - the url of the server to run the analysis
   * @param credentials
   *          - user credentials to authenticate the service; a copy is kept
   */
  public RouteSolver(String url, UserCredentials credentials) {
    this.url = url;
    this.credentials = (credentials != null) ? credentials.copy() : null;
  }

  @Override
  public RouteParameters2 createParameters() throws Exception {
    com.esri.core.internal.tasks.route.RouteTask routeTask = new com.esri.core.internal.tasks.route.RouteTask(null, url, credentials);
    RouteParameters parameters = new RouteParameters();
    // The default internal parameters set by the constructor are replaced with those fetched from
    // the service.
    parameters.delegate = routeTask.fetchTaskParameters();

    // Makes sure the service info and attribute helper exist before execute is called with these
    // parameters.
    if (cachedDetails == null) {
      cachedDetails = createResultParser();
    }

    return parameters;
  }

  @Override
  public RouteResult execute(RouteParameters2 parameters) throws Exception {
    // The output labels are the impedance name at index 0, then the time and distance attribute
    // names used for scaling. The factors start at 1.0, so any left unset scale by one.
    String[] outputLabel = new String[3];
    double[] factors = { 1.0, 1.0, 1.0 };

    String[] costAttributesOut = LocalRouteTask.augmentAttributes(attributeHelper, parameters.getImpedanceAttribute(), parameters.getAccumulateAttributes(), outputLabel,
        factors);

    // The attributes are rewritten only when both an impedance label and an attribute list come
    // back. Otherwise the caller's names are sent as they are.
    if (outputLabel[0] != null && costAttributesOut != null) {
      parameters.setImpedanceAttribute(outputLabel[0]);
      parameters.setAccumulateAttributes(costAttributesOut);
      ((RouteParameters) parameters).setDirectionsTimeAttributeName(outputLabel[1]);
    }

    com.esri.core.internal.tasks.route.RouteParameters params = ((RouteParameters) parameters).getInternal();
    RouteResult result = new com.esri.core.internal.tasks.route.RouteTask(params, url, credentials).solve();
    result.applyFactors(outputLabel[1], outputLabel[2], factors[0], factors[1], factors[2]);

    return result;
  }

  @Override
  public AttributeSchema createResultParser() throws Exception {
    // The first fetch is cached, so the helper below is built at most once per solver.
    if (cachedDetails != null) {
      return cachedDetails;
    }

    com.esri.core.internal.tasks.route.RouteTask routeTask = new com.esri.core.internal.tasks.route.RouteTask(null, url, credentials);
    cachedDetails = routeTask.fetchServiceInfo();

    List<NetworkAttribute> atts = cachedDetails.getNetworkAttributes();

    String[] asAttributes = new String[atts.size()];
    String[] asUnits = new String[atts.size()];

    // Parallel arrays in which index i holds an attribute's name and its type enum's name.
    for (int i = 0; i < atts.size(); i++) {
      asAttributes[i] = atts.get(i).getName();
      asUnits[i] = atts.get(i).getType().name();
    }

    attributeHelper = LocalRouteTask.createAttributeHelper(0, asAttributes, asUnits, cachedDetails.defaultImpedance,
        cachedDetails.defaultAccumulateAttributes.toArray(new String[cachedDetails.defaultAccumulateAttributes.size()]), cachedDetails.attributeConfig);

    return cachedDetails;
  }

  @Override
  protected void finalize() throws Throwable {
    // Set back to zero after release so the handle is not kept around once freed.
    LocalRouteTask.releaseAttributeHelper(attributeHelper);
    attributeHelper = 0;
    super.finalize();
  }
}
