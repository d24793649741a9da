package com.esri.core.internal.content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * A user of a portal, with the groups the user belongs to, read from its JSON description.
 */
public class User implements JsonItem {

  /** The fields that a user search can be sorted by. */
  public enum SortField {
    USERNAME("username"), CREATED("created");

    final String value;

    SortField(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  private String username;
  private final List<Group> groups = new ArrayList<Group>();

  @Override
  public boolean parseItem(JsonParser jsonParser, ParseContext context, Portal credentials)
      throws Exception {
    populate(jsonParser, context, credentials);
    return true;
  }

  void populate(JsonParser parser, ParseContext context, Portal credentials) throws Exception {
    JsonNode node = EsriJsonUtils.readTree(parser);
    username = EsriJsonUtils.getStringValue(node, "username");
    groups.clear();
    JsonNode list = node.get("groups");
    if (list != null) {
      for (Iterator<JsonNode> it = list.getElements(); it.hasNext();) {
        Group group = new Group();
        JsonParser p = it.next().traverse();
        p.nextToken();
        group.parseItem(p, context, credentials);
        groups.add(group);
      }
    }
  }

  @Override
  public <T extends JsonItem> int compareTo(T that) {
    String other = ((User) that).username;
    return username == null ? (other == null ? 0 : -1) : other == null ? 1 : username.compareTo(other);
  }

  public String getUsername() {
    return username;
  }

  public List<Group> getGroups() {
    return groups;
  }
}
