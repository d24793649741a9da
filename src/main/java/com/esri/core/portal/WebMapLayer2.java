package com.esri.core.portal;

import com.esri.core.map.FeatureSet;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * One operational layer of a web map, filled only by parse. Setters exist just for title and name.
 */
public class WebMapLayer2
{
  private WebMapLayer2() { }

  String title;
  String name;
  String layerDefinition;
  FeatureSet featureSet;
  /**
   * Stays -1 when the JSON has no id, or when the id value is not an integer token.
   */
  int id = -1;
  String layerUrl;
  PopupInfo popupInfo;
  boolean showLegend = false;
  /**
   * Set only when the JSON carries showLegend, so WebMapLayers knows not to overwrite the layer's
   * own value with the global one.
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

  static WebMapLayer2 parse(JsonParser parser) throws Exception
  {
    // Returns null for a null parser or when the current token is not an object start.
    if (parser == null || parser.j() != JsonToken.START_OBJECT)
      return null;
    WebMapLayer2 layer = new WebMapLayer2();
    while (parser.d () != JsonToken.END_OBJECT) {
      String key = parser.m();
      parser.d();
      if ("id".equals(key) && parser.j() == JsonToken.VALUE_NUMBER_INT) {
        layer.id = parser.B();
      } else if ("layerUrl".equals(key)) {
        layer.layerUrl = parser.s();
      } else if ("popupInfo".equals(key)) {
        layer.popupInfo = PopupInfo.parsePopupInfo(parser);
      } else if ("featureSet".equals(key)) {
        layer.featureSet = FeatureSet.fromJson(parser, true);
      } else if ("layerDefinition".equals(key)) {
        // The layer definition is kept only in string form.
        org.a.a.e.ac lp = new org.a.a.e.ac();
        layer.layerDefinition = lp.a(parser).toString();
      } else if ("showLegend".equals(key)) {
        layer.showLegend = parser.H();
        layer.showLegendExplicit = true;
      } else if ("title".equals(key)) {
        layer.title = parser.s();
      } else if ("name".equals(key)) {
        layer.name = parser.s();
      } else if ("legendURL".equals(key)) {
        layer.legendUrl = parser.s();
      } else {
        parser.h();
      }
    }
    return layer;
  }
}
