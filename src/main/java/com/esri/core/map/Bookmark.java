/*
 * Holds a named map location read from JSON: a name, an extent and the spatial reference found
 * inside that extent. Only fromJson fills the package-private fields; the getters and toString
 * only read them back.
 */
package com.esri.core.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Saved map location.
 * 
 */
public class Bookmark {
  SpatialReference spatialReference;
  Envelope extent;
  String name;

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public Envelope getExtent() {
    return extent;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "Bookmark [spatialReference=" + spatialReference + ", extent="
        + extent + ", name=" + name + "]";
  }

  /**
   * Creates Bookmark object from its JSON representation.
   * 
   * @param parser
   *          The parser.
   * @return The Bookmark object, or null if the parser is not at the start of
   *         an object.
   * @throws Exception
   */
  public static Bookmark fromJson(JsonParser parser)
      throws Exception {
    Bookmark map = null;

    // Returns null rather than an empty Bookmark when the current token does not open an object.
    if (!EsriJsonUtils.atObjectStart(parser))
      return map;
    map = new Bookmark();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = parser.getCurrentName();
      // Moves from the field name onto its value, so each branch below reads or skips that value
      // itself.
      parser.nextToken();
      if (fieldName.equals("extent")) {
        map.extent = new Envelope();
        // The extent object gets its own loop up to its closing brace, so the outer loop resumes
        // at the next top-level field; the spatial reference is read only from inside the extent.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String extentField = parser.getCurrentName();
          parser.nextToken();
          // Other extent fields are skipped whole, including nested objects or arrays, so they
          // cannot derail the loop.
          if (extentField.equals("spatialReference"))
            map.spatialReference = SpatialReference.fromJson(parser);
          else if (extentField.equals("xmax"))
            map.extent.setMaxX(parser.getDoubleValue());
          else if (extentField.equals("xmin"))
            map.extent.setMinX(parser.getDoubleValue());
          else if (extentField.equals("ymax"))
            map.extent.setMaxY(parser.getDoubleValue());
          else if (extentField.equals("ymin"))
            map.extent.setMinY(parser.getDoubleValue());
          else
            parser.skipChildren();
        }
      } else if (fieldName.equals("name"))
        map.name = parser.getText();
      else
        parser.skipChildren();
    }

    return map;
  }
}
