/*
 * Represents a portal content folder and its items. The root folder only returns items given
 * through setItems. A sub folder downloads its items on demand from the owner's folder path under
 * the portal URL, using the portal's token and connection, and caches the result when it is
 * non-empty. The response is read with Jackson's streaming parser, one top-level field at a time.
 */
package com.esri.core.internal.content;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.auth.RestRequest;

public class Folder {

  private String name;
  private String folderId;
  private String owner;

  private Date created;
  /**
   * Supplies the base URL, the token and the connection for the item request.
   */
  private Portal credentials;
  private boolean rootFolder;
  private List<Item> items;

  /**
   * Items start empty. For the root folder they come only from setItems and are never fetched.
   */
  Folder(Portal credentials, boolean isRootFolder) {
    this.credentials = credentials;
    this.rootFolder = isRootFolder;
    items = new ArrayList<Item>();
  }

  public String getName() {
    return name;
  }

  public boolean isRootFolder() {
    return rootFolder;
  }

  public Date getCreated() {
    // Root folders have no created date, so asking for one throws.
    if (this.rootFolder)
      throw new RuntimeException("Created date is only available for sub folders");
    return created;
  }

  protected void setOwner(String owner) {
    this.owner = owner;
  }

  protected void setName(String name) {
    this.name = name;
  }

  protected void setItems(List<Item> items) {
    this.items = items;
  }

  protected void setFolderId(String folderId) {
    this.folderId = folderId;
  }

  /**
   * Returns the cached items when there are any, and always for the root folder. Otherwise it fetches
   * them, adding the token only when one is set. An empty list is fetched again on every call.
   */
  public List<Item> getItems() throws ContentException {
    if (rootFolder)
      return items;
    if (items != null && items.size() > 0)
      return items;

    // Stays null when the portal has no token, so the request then carries no token parameter.
    HashMap<String, String> params = null;
    if (credentials.getToken() != null) {
      params = new HashMap<String, String>();
      params.put("token", credentials.getToken());
    }
    try {
      JsonParser jparser = RestRequest.requestJsonWithAuth(
          credentials.getUrl() + "/sharing/content/users/" + owner + "/" + folderId, params,
          credentials.getConnection());

      // Each pass reads a field name and then advances to its value. username is read and dropped,
      // currentFolder is skipped whole, and only items is parsed.
      while (jparser.nextToken() != JsonToken.END_OBJECT) {
        String fieldname = jparser.getCurrentName();
        jparser.nextToken();
        if (fieldname.equals("username")) {
          jparser.getText();
          continue;
        }
        if (fieldname.equals("currentFolder")) {
          jparser.skipChildren();
          continue;
        }

        if (fieldname.equals("items")) {
          if (jparser.getCurrentToken() != JsonToken.START_ARRAY)
            throw new RuntimeException("Invalid Json response..");

          // A fresh list replaces the cached one, so a repeat fetch does not add duplicates. Each
          // element is parsed with no parse context.
          items = new ArrayList<Item>();
          while (jparser.nextToken() != JsonToken.END_ARRAY) {
            Item item = new Item(credentials.getUrl());
            item.parseItem(jparser, null, credentials);
            items.add(item);
          }
        }
      }
      return items;
    } catch (Exception e) {
      throw new ContentException("Unable to get the Items stored in this folder", e.getCause());
    }
  }

  protected void setCreated(Date created2) {
    created = created2;

  }

}
