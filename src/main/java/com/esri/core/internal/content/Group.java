package com.esri.core.internal.content;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * A group of a portal, read from its JSON description.
 */
public class Group implements JsonItem {

  /** The fields that a group search can be sorted by. */
  public enum SortField {
    TITLE("title"), OWNER("owner"), CREATED("created");

    final String value;

    SortField(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  private String id;
  private String title;

  @Override
  public boolean parseItem(JsonParser jsonParser, ParseContext context, Portal credentials)
      throws Exception {
    JsonNode node = EsriJsonUtils.readTree(jsonParser);
    id = EsriJsonUtils.getStringValue(node, "id");
    title = EsriJsonUtils.getStringValue(node, "title");
    return true;
  }

  @Override
  public <T extends JsonItem> int compareTo(T that) {
    String other = ((Group) that).title;
    return title == null ? (other == null ? 0 : -1) : other == null ? 1 : title.compareTo(other);
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
