package com.esri.core.layerinfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

/**
 * The tiling scheme of a cached service, as its "tileInfo" JSON gives it: tile size, dpi, the
 * origin of the tile grid, its spatial reference and the levels of detail.
 */
public class TileInfo {

  private int tileWidth;
  private int tileHeight;
  private int dpi;
  private Point origin;
  private SpatialReference spatialReference;
  private final List<LevelOfDetail> levelOfDetails = new ArrayList<LevelOfDetail>();

  /**
   * Reads a "tileInfo" object; null when the parser is not at one.
   */
  public static TileInfo fromJson(JsonParser parser) throws Exception {
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      parser.skipChildren();
      return null;
    }
    TileInfo info = new TileInfo();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("rows".equals(key)) {
        info.tileHeight = parser.getIntValue();
      } else if ("cols".equals(key)) {
        info.tileWidth = parser.getIntValue();
      } else if ("dpi".equals(key)) {
        info.dpi = parser.getIntValue();
      } else if ("origin".equals(key) && parser.getCurrentToken() == JsonToken.START_OBJECT) {
        double x = 0, y = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String name = parser.getCurrentName();
          parser.nextToken();
          if ("x".equals(name)) {
            x = parser.getDoubleValue();
          } else if ("y".equals(name)) {
            y = parser.getDoubleValue();
          } else {
            parser.skipChildren();
          }
        }
        info.origin = new Point(x, y);
      } else if ("spatialReference".equals(key)) {
        info.spatialReference = SpatialReference.fromJson(parser);
      } else if ("lods".equals(key) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          LevelOfDetail lod = LevelOfDetail.fromJson(parser);
          if (lod != null) {
            info.levelOfDetails.add(lod);
          }
        }
      } else {
        parser.skipChildren();
      }
    }
    return info;
  }

  public int getTileWidth() {
    return tileWidth;
  }

  public int getTileHeight() {
    return tileHeight;
  }

  public int getDpi() {
    return dpi;
  }

  /** The upper left corner of the tile grid. */
  public Point getOrigin() {
    return origin;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public List<LevelOfDetail> getLevelOfDetails() {
    return levelOfDetails;
  }
}
