/*
 * Value object for image media in a popup: the image source address, an optional link address and
 * a visibility flag. equals and hashCode compare all three, while toString shows only the two
 * addresses.
 */
package com.esri.core.map.popup;

public class ImageMediaValue extends PopupMedia {
  
  String sourceUrl;
  String linkUrl;
  /**
   * Defaults to true; not part of toString.
   */
  boolean visible = true;
  
  public String getSourceUrl() {
    return sourceUrl;
  }
  public void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }
  public String getLinkUrl() {
    return linkUrl;
  }
  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }
  
  @Override
  public MediaType getType() {
    return MediaType.IMAGE;
  }
  
  public boolean isVisible() {
    return visible;
  }
  public void setVisible(boolean visible) {
    this.visible = visible;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((linkUrl == null) ? 0 : linkUrl.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag is
    // hashed the same way Boolean hashes it.
    result = prime * result + (visible ? 1231 : 1237);
    result = prime * result + ((sourceUrl == null) ? 0 : sourceUrl.hashCode());
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so an instance of a subclass never equals an ImageMediaValue.
    if (getClass() != obj.getClass())
      return false;
    ImageMediaValue other = (ImageMediaValue) obj;
    if (linkUrl == null) {
      if (other.linkUrl != null)
        return false;
    } else if (!linkUrl.equals(other.linkUrl))
      return false;
    if (visible != other.visible)
      return false;
    if (sourceUrl == null) {
      if (other.sourceUrl != null)
        return false;
    } else if (!sourceUrl.equals(other.sourceUrl))
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    return "PopupImageMediaValue [Source URL=" + sourceUrl
        + ", Link URL=" + linkUrl + "]";
  }
}
