package com.esri.core.internal.content;

import java.net.URL;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;

/**
 * An item of a portal's content (a web map, a feature collection...), read from its JSON
 * description.
 */
public class Item implements JsonItem {

  /** The item types that a search can ask for; the value is the portal's type name. */
  public enum Type {
    WEB_MAP("Web Map"), FEATURE_COLLECTION("Feature Collection");

    final String value;

    Type(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  /** The fields that an item search can be sorted by. */
  public enum SortField {
    TITLE("title"), TYPE("type"), OWNER("owner"), UPLOADED("uploaded"), MODIFIED("modified");

    final String value;

    SortField(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  private String baseUrl;
  private String id;
  private String title;
  private String type;
  private Envelope extent;

  public Item() {
  }

  public Item(URL portalUrl) {
    this.baseUrl = portalUrl == null ? null : portalUrl.toString();
  }

  /**
   * Reads the item; one that is not of the type the context asks for is read but not kept.
   */
  @Override
  public boolean parseItem(JsonParser jsonParser, ParseContext context, Portal credentials)
      throws Exception {
    populate(jsonParser, context, credentials);
    return context == null || context.parseMode == null
        || context.parseMode.value.equals(type);
  }

  void populate(JsonParser parser, ParseContext context, Portal credentials) throws Exception {
    JsonNode node = EsriJsonUtils.readTree(parser);
    id = EsriJsonUtils.getStringValue(node, "id");
    title = EsriJsonUtils.getStringValue(node, "title");
    type = EsriJsonUtils.getStringValue(node, "type");
    // [[xmin, ymin], [xmax, ymax]] in geographic coordinates
    JsonNode e = node.get("extent");
    if (e != null && e.isArray() && e.size() == 2) {
      extent = new Envelope(e.get(0).get(0).asDouble(), e.get(0).get(1).asDouble(),
          e.get(1).get(0).asDouble(), e.get(1).get(1).asDouble());
    }
  }

  @Override
  public <T extends JsonItem> int compareTo(T that) {
    String other = ((Item) that).title;
    return title == null ? (other == null ? 0 : -1) : other == null ? 1 : title.compareTo(other);
  }

  void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  /** The item's extent. */
  public Envelope getExtent() {
    return extent;
  }

  /** The spatial reference of the extent: items give it in WGS 84. */
  public SpatialReference getSpatialReference() {
    return extent == null ? null : SpatialReference.fromWkid(SpatialReference.WGS84_WKID);
  }
}
