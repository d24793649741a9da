/*
 * Reads a JSON object holding a legend flag and a list of sub-layers, then pushes the object-level
 * flag down to each sub-layer that did not set its own.
 */
package com.esri.core.portal;

import com.esri.core.internal.util.EsriJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class WebMapLayers
{
  private WebMapLayers() { }

  private boolean showLegend = false;
  /**
   * Stays null when the JSON has no "layers" array, so callers must check for null.
   */
  private ArrayList<WebMapSubLayer> layers = null;

  public boolean isShowLegend()
  {
    return showLegend;
  }

  public List<WebMapSubLayer> getLayers()
  {
    return layers;
  }

  public static WebMapLayers parse(JsonParser parser)
      throws Exception
  {
    if (!EsriJsonUtils.atObjectStart(parser))
      return null;

    WebMapLayers layers = new WebMapLayers();

    while (parser.nextToken () != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("showLegend".equals(key)) {
        layers.showLegend = parser.getBooleanValue();
      } else if ("layers".equals(key)) {
        // A non-array value is skipped whole, leaving layers null.
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          layers.layers = new ArrayList<WebMapSubLayer>();
          while (parser.nextToken () != JsonToken.END_ARRAY) {
            // For an object element, WebMapSubLayer.parse stops on its end token, so the next
            // nextToken moves to the following element.
            layers.layers.add(WebMapSubLayer.parse(parser));
          }
        } else {
          parser.skipChildren();
        }
      } else {
        parser.skipChildren();
      }
    }

    //A layer that does not set showLegend itself
    // inherits this global showLegend property
    if (layers.layers != null) {
      // Runs only after the whole object is read, because showLegend may come after "layers" in
      // the JSON.
      for (WebMapSubLayer layer : layers.layers) {
        if (!layer.isShowLegendExplicit()) {
          layer.showLegend = layers.showLegend;
        }
      }
    }

    return layers;
  }
}
