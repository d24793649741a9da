/*
 * Builds route results in two ways: from a native solve handle, read once and then disposed, or by
 * streaming a service's JSON reply. Either way the routes end up in a list of Route objects whose
 * graphics carry cost attributes. Stops are kept here, while barriers and messages go into the
 * inherited fields. After either path, applyFactors rescales every route's times and distances.
 */
package com.esri.core.tasks.na;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicImpl;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This class encapsulates the route list plus any barriers and/or stops
 * returned with the network analysis result.
 */
public class RouteResult extends NAInputSet {
  private List<Route> routes = new ArrayList<Route>();
  private FeatureSet stops = null;

  /**
   * Used when parsing a result from JSON.
   */
  RouteResult() {
  }

  /**
   * Reads everything out of the native handle and then disposes it, so the handle must not be used
   * again once this returns. The result always holds exactly one route.
   */
  RouteResult(long handle, RouteParameters2 routeParameters) {

    Route route = new Route();

    // totals, wait, violation and start/end times keyed by attribute name
    Map<String, Object> totalCosts = new LinkedHashMap<String, Object>();

    // The envelope and route geometry come from binary buffers the native side supplies, imported
    // as an envelope and a polyline.
    Geometry envelope = null, routeGeometry = null;
    envelope = GeometryEngine.importFromBinary(getEnvelope(handle), Geometry.GeometryType.ENVELOPE);
    routeGeometry = GeometryEngine.importFromBinary(getRoute(handle), Geometry.GeometryType.POLYLINE);

    RoutingDirection[] udtDirections = getDirections(handle);

    // parse network conditions
    NetworkErrorDetail[] ntcd = getConditions(handle);
    // Messages are only created when there are conditions. Each string a condition reports becomes
    // its own NAMessage with type code 50.
    if (ntcd != null && ntcd.length > 0) {
      messages = new ArrayList<NAMessage>();
      for (NetworkErrorDetail udtdetail : ntcd) {
        if (udtdetail != null) {
          String[] sdetailedMessages = udtdetail.getMessages(routeParameters);
          if (sdetailedMessages != null) {
            for (String msg : sdetailedMessages) {
              messages.add(new NAMessage(50, msg));
            }
          }
        }
      }
    }

    // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the add below
    // would throw. The impedance goes last, so for accumulate ["Miles"] and impedance "Minutes"
    // the request is ["Miles", "Minutes"].
    List<String> sscostAttributes = new ArrayList<String>(Arrays.asList(routeParameters.getAccumulateAttributes()));
    sscostAttributes.add(routeParameters.getImpedanceAttribute());

    String[] sCosts = sscostAttributes.toArray(new String[sscostAttributes.size()]);
    // Costs are matched to names by index. In the example above, Costs[1] is stored under
    // "Total_Minutes", which Route.getTotalCost("Minutes") reads back from the graphic.
    double[] Costs = getTotalCosts(handle, sCosts);
    for (int k = 0; k < Costs.length; k++) {
      totalCosts.put("Total_" + sCosts[k], Costs[k]);
    }

    // get total wait and violation
    double totalViolation = getTotalViolation(handle);
    double totalWait = getTotalWait(handle);

    // The wait and violation keys use the output format as their suffix, matching the prefixes
    // that Route.applyFactors reads back.
    totalCosts.put("TotalViolation_" + routeParameters.getImpedanceAttribute(), totalViolation);
    totalCosts.put("TotalWait_" + routeParameters.getImpedanceAttribute(), totalWait);

    // These are also set directly on the route, so getTotalWait and getTotalViolation work even
    // before applyFactors runs.
    route.totalWait = totalWait;
    route.totalViolation = totalViolation;

    totalCosts.put("StartTime", getLocalStartTime(handle));
    totalCosts.put("EndTime", getLocalEndTime(handle));

    // Drive time and length are summed over the directions. For example, two directions of 2.5 and
    // 4.0 minutes give a totalDriveTime of 6.5.
    double totalDriveTime = 0;
    double totalLength = 0;
    for (RoutingDirection udt : udtDirections) {
      totalDriveTime += udt.getTime();
      totalLength += udt.getLength();
    }

    route.totalLength = totalLength;
    route.totalDriveTime = totalDriveTime;
    route.envelope = (Envelope) envelope;
    // serviceTime keeps the Route default of 0.0 on this path. With a drive time of 6.5 and a wait
    // of 1.5, totalTime is 8.0.
    route.totalTime = route.totalDriveTime + route.serviceTime + route.totalWait;

    // The cost map becomes the graphic's attributes, which is where Route reads its Total_,
    // TotalWait_ and TotalViolation_ values from.
    route.graphic = new GraphicImpl(routeGeometry, null, totalCosts);
    // The list is fixed-size and backed by the native array. applyFactors can still change each
    // direction's time in place, but directions cannot be added.
    route.directions = Arrays.asList(udtDirections);

    // Each of these blocks casts to LocalRouteParameters, so the parameters must be of that type
    // whenever the matching return flag is set. A null feature array leaves the field unchanged.
    if (routeParameters.isReturnStops()) {
      FeatureSet stops = new FeatureSet();
      GraphicImpl[] features = ((LocalRouteParameters) routeParameters).getStopArray();
      if (features != null) {
        stops.setFeatures(features);
        stops.setSpatialReference(routeParameters.getOutSpatialReference2());
        this.stops = stops;
      }
    }

    if (routeParameters.isReturnBarriers()) {
      FeatureSet barrier = new FeatureSet();
      GraphicImpl[] gabarriers = ((LocalRouteParameters) routeParameters).getPointBarriers3();
      if (gabarriers != null) {
        barrier.setFeatures(gabarriers);
        barrier.setSpatialReference(routeParameters.getOutSpatialReference2());
        pointFeatures = barrier;
      }
    }

    if (routeParameters.isReturnPolylineBarriers()) {
      FeatureSet pbarrier = new FeatureSet();
      GraphicImpl[] gapbarriers = ((LocalRouteParameters) routeParameters).getPolylineBarriers3();
      if (gapbarriers != null) {
        pbarrier.setFeatures(gapbarriers);
        pbarrier.setSpatialReference(routeParameters.getOutSpatialReference2());
        lineFeatures = pbarrier;
      }

    }

    if (routeParameters.isReturnPolygonBarriers()) {
      FeatureSet polybarriers = new FeatureSet();
      GraphicImpl[] gapolybarriers = ((LocalRouteParameters) routeParameters).getPolygonBarriers2();
      if (gapolybarriers != null) {
        polybarriers.setFeatures(gapolybarriers);
        polybarriers.setSpatialReference(routeParameters.getOutSpatialReference2());
        polygonFeatures = polybarriers;
      }
    }

    routes.add(route);

    // Disposed only after every native read above, since each of them needs a live handle.
    dispose(handle);
  }

  /**
   * Gets a list of routes for the network analysis. For a single route, the
   * calculated route will be returned in the first position of this list.
   *
   * @return List of {@link Route}
   */
  public List<Route> getRoutes() {
    // This returns a new list, so callers cannot add or remove routes; the Route objects
    // themselves are shared.
    return new ArrayList<Route>(routes);
  }

  /**
   * Gets a copy of the stops returned with the route operation, or null if
   * there are none.
   *
   * @return {@link FeatureSet} containing the stops of the network analysis
   */
  public FeatureSet getStopsCopy() {
    // Returns a new FeatureSet holding the same features and spatial reference that the stored
    // stops report, so swapping the copy's features does not touch this result's stops.
    FeatureSet copy = null;
    if (stops == null)
      return null;
    else {
      copy = new FeatureSet();
      copy.setFeatures(stops.getFeatures());
      copy.setSpatialReference(stops.getSpatialReference());
    }
    return copy;
  }

  /**
   * Parses the JSON from the server and generates a route result from it.
   *
   * @param parser
   * @return RouteResult, or null if the parser is not at the start of an object
   * @throws Exception
   */
  public static RouteResult parse(JsonParser parser) throws Exception {
    RouteResult result = null;

    // If the parser is not at an object, nothing is consumed and null is returned.
    if (EsriJsonUtils.atObjectStart(parser)) {
      result = new RouteResult();

      // Routes are keyed by routeId, and graphics are held until the whole object is read. That
      // way "routes" may come before or after "directions" in the JSON.
      Map<Integer, Route> routes = new HashMap<Integer, Route>();
      ArrayList<GraphicImpl> graphcis = new ArrayList<GraphicImpl>();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String fieldname = parser.getCurrentName();
        // Moves from the field name onto its value, so each branch below starts on the value's
        // first token.
        parser.nextToken();
        if ("directions".equals(fieldname)) {
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            // Each array element is one route's directions object, read field by field until its
            // END_OBJECT.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              Route route = new Route();
              while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();

                if ("routeId".equals(name)) {
                  route.routeId = parser.getIntValue();
                } else if ("routeName".equals(name)) {
                  route.routeName = parser.getText();
                } else if ("summary".equals(name)) {
                  if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                      String sum = parser.getCurrentName();
                      parser.nextToken();

                      if ("totalLength".equals(sum))
                        route.totalLength = parser.getDoubleValue();
                      else if ("totalTime".equals(sum))
                        route.totalTime = parser.getDoubleValue();
                      else if ("totalDriveTime".equals(sum))
                        route.totalDriveTime = parser.getDoubleValue();
                      else if ("envelope".equals(sum)) {
                        if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                          // geometryFromJson consumes the envelope object, leaving the parser on
                          // its closing token for the summary loop.
                          route.envelope = (Envelope) GeometryEngine.geometryFromJson(parser).getGeometry();
                        }
                      }
                    }
                  }
                } else if ("features".equals(name)) {
                  if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                      route.directions.add(RoutingDirection.fromJson(parser));
                    }
                  }
                }
              }
              // A later route with the same routeId replaces an earlier one in the map.
              routes.put(route.routeId, route);
            }
          }
        } else if ("routes".equals(fieldname)) {
          FeatureSet routegraphs = FeatureSet.fromJson(parser, false, -1);
          for (GraphicImpl g : routegraphs.getFeatures())
            graphcis.add(g);
        } else if ("stops".equals(fieldname)) {
          result.stops = FeatureSet.fromJson(parser, false, -1);
        } else if ("barriers".equals(fieldname)) {
          result.pointFeatures = FeatureSet.fromJson(parser, false, -1);
        } else if ("polylineBarriers".equals(fieldname)) {
          result.lineFeatures = FeatureSet.fromJson(parser, false, -1);
        } else if ("polygonBarriers".equals(fieldname)) {
          result.polygonFeatures = FeatureSet.fromJson(parser, false, -1);
        } else if ("messages".equals(fieldname)) {
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            result.messages = new ArrayList<NAMessage>();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              result.messages.add(NAMessage.parse(parser));
            }
          }
        } else {
          // Skips the whole value of any unknown top-level field, including nested arrays or
          // objects, so the next token is the next field name.
          parser.skipChildren();
        }
      }

      // Each route graphic must have an Integer ObjectID that equals a parsed routeId. Otherwise
      // the lookup or the assignment throws.
      if (!routes.isEmpty()) {
        for (GraphicImpl g : graphcis) {
          Route r = routes.get(((Integer) g.getAttribute("ObjectID")).intValue());
          r.graphic = g;
        }

        // HashMap values have no defined order, so the order of the routes need not follow their
        // order in the JSON.
        result.routes.addAll(routes.values());
      } else {
        // Without directions, each graphic becomes its own Route that has only the graphic set.
        for (GraphicImpl g : graphcis) {
          Route r = new Route();
          r.graphic = g;
          result.routes.add(r);
        }
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only routes and stops take part in equality and hashing. Barriers and messages in the
    // inherited fields are ignored.
    result = prime * result + ((routes == null) ? 0 : routes.hashCode());
    result = prime * result + ((stops == null) ? 0 : stops.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    RouteResult other = (RouteResult) obj;
    if (routes == null) {
      if (other.routes != null)
        return false;
    } else if (!routes.equals(other.routes))
      return false;
    if (stops == null) {
      if (other.stops != null)
        return false;
    } else if (!stops.equals(other.stops))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // At most the first three routes are printed, to keep the string short for large results.
    return "RouteResult [routes=" + ((routes != null) ? routes.subList(0, Math.min(routes.size(), 3)) : null) + ", stops=" + stops + "]";
  }

  // #region Native
  private native long getLocalEndTime(long handle);

  private native long getLocalStartTime(long handle);

  private native double getTotalWait(long handle);

  private native double getTotalViolation(long handle);

  /**
   * The constructor pairs each returned value with the name at the same index in attr.
   */
  private native double[] getTotalCosts(long handle, String[] attr);

  private native RoutingDirection[] getDirections(long handle);

  private native NetworkErrorDetail[] getConditions(long handle);

  private native byte[] getRoute(long handle);

  private native byte[] getEnvelope(long handle);

  /**
   * Must be the last native call on a handle, as the constructor does.
   */
  private native void dispose(long handle);

  // #endregion

  void applyFactors(String time, String dist, double timeFactor, double milesFactor, double kilometersFactor) {
    // Called once solving is done. Routes whose attribute names are null or empty are left
    // unscaled by Route.applyFactors.
    for (Route r : routes)
      r.applyFactors(time, dist, timeFactor, milesFactor, kilometersFactor);
  }
}
