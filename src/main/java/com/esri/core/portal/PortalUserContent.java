package com.esri.core.portal;

import java.util.List;

/**
 * Represents a Portal user's content; i.e. the contents of their Portal--items and folders.
 */
public class PortalUserContent {

  List<PortalItem> items;
  List<PortalFolder> folders;

  /**
   * Constructs a PortalUserContent object.
   * 
   * @param items the items of this user's content.
   * @param folders the folders of this user's content.
   */
  public PortalUserContent(List<PortalItem> items, List<PortalFolder> folders) {
    // Both lists are kept as given, so later changes by the caller show through the getters. Null
    // is allowed for either.
    this.items = items;
    this.folders = folders;
  }

  public List<PortalItem> getItems() {
    return items;
  }

  public List<PortalFolder> getFolders() {
    return folders;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((folders == null) ? 0 : folders.hashCode());
    result = prime * result + ((items == null) ? 0 : items.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Uses instanceof rather than an exact class check, so a subclass may compare equal. A null
    // list equals only a null list, and hashCode covers the same two fields.
    if (!(obj instanceof PortalUserContent))
      return false;
    PortalUserContent other = (PortalUserContent) obj;
    if (folders == null) {
      if (other.folders != null)
        return false;
    } else if (!folders.equals(other.folders))
      return false;
    if (items == null) {
      if (other.items != null)
        return false;
    } else if (!items.equals(other.items))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "PortalUserContent [items=" + items + ", folders=" + folders + "]";
  }
}
