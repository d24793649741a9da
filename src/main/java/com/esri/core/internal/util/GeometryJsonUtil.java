package com.esri.core.internal.util;

import org.codehaus.jackson.JsonParser;

import com.esri.core.geometry.Geometry;

/**
 * Reads a geometry kept as Esri JSON text.
 */
public final class GeometryJsonUtil {

  private GeometryJsonUtil() {
  }

  /**
   * The geometry the text describes; null for null or unreadable text.
   */
  public static Geometry fromJson(String json) {
    if (json == null) {
      return null;
    }
    try {
      JsonParser parser = EsriJsonUtils.createStringParser(json);
      parser.nextToken();
      return EsriJsonUtils.readGeometry(parser);
    } catch (Exception e) {
      return null;
    }
  }
}
