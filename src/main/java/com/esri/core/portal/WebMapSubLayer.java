/*
 * Holds one sub-layer read from a JSON object; parse fills fields from matching keys and skips the
 * rest. Its showLegend may later be overwritten by WebMapLayers unless the JSON set it explicitly.
 */
package com.esri.core.portal;

import com.esri.core.map.FeatureSet;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

public class WebMapSubLayer
{
  private WebMapSubLayer() { }

  String title;
  String name;
  String layerDefinition;
  FeatureSet featureSet;
  /**
   * Keeps -1 unless the JSON gives an integer id.
   */
  int id = -1;
  String layerUrl;
  PopupInfo popupInfo;
  boolean showLegend = false;
  /**
   * True only when the JSON contains showLegend, which keeps WebMapLayers from overwriting it.
   */
  boolean showLegendExplicit = false;
  String legendUrl;

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getLayerDefinition()
  {
    return layerDefinition;
  }

  public FeatureSet getFeatureSet()
  {
    return featureSet;
  }

  public int getId()
  {
    return id;
  }

  public String getLayerUrl()
  {
    return layerUrl;
  }

  public PopupInfo getPopupInfo()
  {
    return popupInfo;
  }

  public boolean isShowLegend()
  {
    return showLegend;
  }

  boolean isShowLegendExplicit()
  {
    return showLegendExplicit;
  }

  public String getLegendUrl()
  {
    return legendUrl;
  }

  static WebMapSubLayer parse(JsonParser parser) throws Exception
  {
    // The parser must sit on the object's start token; otherwise nothing is read and null is
    // returned.
    if (parser == null || parser.getCurrentToken() != JsonToken.START_OBJECT)
      return null;
    WebMapSubLayer layer = new WebMapSubLayer();
    while (parser.nextToken () != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      // A non-integer id, such as a string or a float, falls through to the last branch and is
      // skipped.
      if ("id".equals(key) && parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
        layer.id = parser.getIntValue();
      } else if ("layerUrl".equals(key)) {
        layer.layerUrl = parser.getText();
      } else if ("popupInfo".equals(key)) {
        layer.popupInfo = PopupInfo.parsePopupInfo(parser);
      } else if ("featureSet".equals(key)) {
        layer.featureSet = FeatureSet.fromJson(parser, true);
      } else if ("layerDefinition".equals(key)) {
        ObjectMapper lp = new ObjectMapper();
        // readTree consumes the whole value, so the loop resumes at the next key; the definition
        // is kept as JSON text.
        layer.layerDefinition = lp.readTree(parser).toString();
      } else if ("showLegend".equals(key)) {
        layer.showLegend = parser.getBooleanValue();
        layer.showLegendExplicit = true;
      } else if ("title".equals(key)) {
        layer.title = parser.getText();
      } else if ("name".equals(key)) {
        layer.name = parser.getText();
      } else if ("legendURL".equals(key)) {
        layer.legendUrl = parser.getText();
      } else {
        parser.skipChildren();
      }
    }
    return layer;
  }
}
