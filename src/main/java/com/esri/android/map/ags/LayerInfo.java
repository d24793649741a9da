package com.esri.android.map.ags;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.LegendItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains information about a layer of the ArcGIS map service. Layers can be
 * hierarchical.
 */
public class LayerInfo implements Serializable {

  private static final long serialVersionUID = 1L;
  LayerInfo parent;
  /**
   * This list is never null. getChildren returns a new array, so callers cannot change the list
   * through it.
   */
  final ArrayList<LayerInfo> children = new ArrayList<LayerInfo>();
  String name;
  String layerType;
  int layerId;
  com.esri.core.layerinfo.LayerInfo layerDescriptor;

  boolean visible;
  /**
   * Scales stay 0 unless they are parsed or set.
   */
  double minScale = 0.0D;
  double maxScale = 0.0D;
  /**
   * isEffectivelyVisible reads this flag, not visible.
   */
  boolean showLegend = true;

  List<LegendItem> legendItems;

  public LayerInfo() {

  }

  public LayerInfo(String n, int id) {
    name = n;
    layerId = id;
  }

  /**
   * Setting the parent here does not add this object to the parent's children. addChild does that
   * separately.
   */
  public LayerInfo(String n, int id, LayerInfo p) {
    name = n;
    layerId = id;
    parent = p;
  }

  public com.esri.core.layerinfo.LayerInfo getDescriptor() {
    return layerDescriptor;
  }

  /**
   * Gets an array of {@code LayerInfo} objects representing this object's sub
   * layers.
   *@return An array of {@code LayerInfo} objects. They represent sub layers of
   *         the current {@code LayerInfo} object.
   */
  public LayerInfo[] getChildren() {
    return children == null ? null : children.toArray(new LayerInfo[0]);
  }

  void addChild(LayerInfo childLayerInfo) {
    children.add(childLayerInfo);
  }

  /**
   * Indicates whether the current {@code LayerInfo} object is visible.
   *@return {@code true} if the layer is visible; returns {@code false}
   *         otherwise.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets the current {@code LayerInfo} object's visibility. Setting the
   * visibility to {@code false} hides layer from view.
   *@param visible The value to set the layer to visible.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Gets the name of the current {@code LayerInfo} object.
   *@return A {@code String} containing the current {@code LayerInfo} object's
   *         name.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the ID of current {@code LayerInfo} object.
   *@return An integer containing the current {@code LayerInfo} object's ID.
   */
  public int getId() {
    return layerId;
  }

  /**
   * Gets the parent layer associated with the current {@code LayerInfo} object.
   *@return The {@code LayerInfo} object that is the current object's parent
   *         layer. {@code null} indicates that it is a top-level layer.
   */
  public LayerInfo getParent() {
    return parent;
  }

  /**
   * Gets the minimum scale of the current {@code LayerInfo} object.
   *@return The minimum scale of the current {@code LayerInfo} object.
   */
  public double getMinScale() {
    return minScale;
  }

  void setMinScale(double minScale) {
    this.minScale = minScale;
  }

  /**
   * Gets the maximum scale of this {@code LayerInfo} object.
   *@return The maximum scale of the current {@code LayerInfo} object.
   */
  public double getMaxScale() {
    return maxScale;
  }

  void setMaxScale(double maxScale) {
    this.maxScale = maxScale;
  }

  /**
   * Gets a list of legend description items composed of a label and symbol.
   *@return A list of {@code LegendItem} objects.
   */
  public List<LegendItem> getLegend() {
    return legendItems;
  }

  /**
   * Sets the list of legend description items.
   *@param legendItems A list of {@code LegendItem} objects.
   */
  public void setLegend(List<LegendItem> legendItems) {
    this.legendItems = legendItems;
  }

  /**
   * Uses showLegend, not visible. A child also needs its top-level ancestor's flag to be true.
   */
  public boolean isEffectivelyVisible() {
    return this.getParent() != null ? this.isAncestorVisible(this.getParent())
        & this.showLegend : this.showLegend;
  }

  /**
   * Follows parents up to the root and returns the root's showLegend.
   */
  private boolean isAncestorVisible(LayerInfo layer) {
    return (layer.getParent() != null) ? this.isAncestorVisible(layer
        .getParent()) : layer.showLegend;
  }

  @Override
  public String toString() {
    return "ArcGISLayerInfo [name=" + name + ", id=" + layerId + ", visible="
        + visible + ", minScale=" + minScale + ", maxScale=" + maxScale
        + ",isShowLegend=" + showLegend + "]";
  }

  /**
   * Returns null unless the parser is at the start of an object.
   */
  public static LayerInfo parse(JsonParser parser) throws Exception {
    LayerInfo r = null;
    if (EsriJsonUtils.atObjectStart(parser)) {
      // Keys absent from the JSON leave the defaults in place: scales 0, showLegend true, visible
      // false.
      r = new LayerInfo();
      while (parser.nextToken() != JsonToken.END_OBJECT) {

        final String name = parser.getCurrentName();
        parser.nextToken();
        if ("layerId".equals(name)) {
          r.layerId = parser.getIntValue();
        } else if ("layerName".equals(name)) {
          r.name = parser.getText();
        } else if ("layerType".equals(name)) {
          r.layerType = parser.getText();
        } else if ("minScale".equals(name)) {
          r.minScale = parser.getDoubleValue();
        } else if ("maxScale".equals(name)) {
          r.maxScale = parser.getDoubleValue();
        } else if ("legend".equals(name)) {
          List<LegendItem> items = new ArrayList<LegendItem>();

          // A legend value that is not an array still produces an empty list, so getLegend is
          // non-null once a legend key has been parsed.
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              LegendItem legendItem = LegendItem.fromJson(parser);
              items.add(legendItem);
            }
          }
          r.setLegend(items);
        } else {
          parser.skipChildren();
        }
      }
    }
    return r;
  }
}
