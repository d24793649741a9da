package com.esri.core.tasks.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.geocode.FindParams;

import java.util.LinkedHashMap;

/**
 * Defines the parameters for the {@link Locator} suggest operation.
 */
public class SuggestionRequest {
  final static private double DEFAULT_DISTANCE = 2000.0;
  final static private String TEXT_KEY = "text";
  final static private String DISTANCE_KEY = "distance";
  final static private String LOCATION_KEY = "location";
  
  private String text;
  private Point location;
  private SpatialReference spatialReference;
  /**
   * Null means unset; once setDistance is called it cannot be reset to null.
   */
  private Double distance = null;
  
  public SuggestionRequest(String text) {
    this.text = text;
  }

  /**
   * @param text the text to set
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @return the location
   */
  public Point getLocation() {
    return location;
  }

  /**
   * @param location the location to set
   * @param sr the spatial reference of the location
   */
  public void setLocation(Point location, SpatialReference sr) {
    // A null location leaves both location and distance out of the request.
    this.location = location;
    this.spatialReference = sr;
  }
  
  public void setDistance(double distance) {
    this.distance = distance;
  }

  /**
   * @return the distance, or 2000.0 if none was set.
   */
  public double getDistance() {
    return distance == null ? DEFAULT_DISTANCE : distance;
  }
  
  // The distance is only sent together with a location.
  FindParams buildParameters() {
    FindParams params = new FindParams();
    // LinkedHashMap keeps keys in insertion order: text, then location, then distance.
    params.attributes = new LinkedHashMap<String, String>();    
    if (text != null) {
      params.attributes.put(TEXT_KEY, text);
    }
    if (location != null) {
      String s = GeometryEngine.geometryToJson(spatialReference, location);
      params.attributes.put(LOCATION_KEY, s);
      // Reads the field rather than getDistance(), so the 2000.0 default is never sent; distance
      // needs both a set value and a location.
      if (distance != null)
        params.attributes.put(DISTANCE_KEY, String.valueOf(distance));
    }    
    return params;
  }
  
}
