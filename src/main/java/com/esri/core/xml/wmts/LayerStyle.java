/*
 * Reads one WMTS Style's identifier, title and abstract from events that LayerHandler forwards,
 * plus an isDefault flag fixed at construction. The public constructor makes a default style named
 * "default".
 */
package com.esri.core.xml.wmts;

import com.esri.core.xml.TitleAbstractHandler;

public class LayerStyle extends TitleAbstractHandler {
  private String identifier;
  private boolean isDefault;

  LayerStyle(boolean isDefault) {
    this.isDefault = isDefault;
  }
  
  public LayerStyle() {
    this(true);
    identifier = "default";
  }

  public String getIdentifier() {
    return this.identifier;
  }

  public boolean isDefault() {
    return this.isDefault;
  }

  @Override
  public void endElement(String elementName) {
    // The Identifier is kept untrimmed, and an empty one leaves the previous value in place.
    if ("Identifier".equals(currentElement())) {
      setIdentifier(this.text.toString());
    }

    super.endElement(elementName);
  }

  private void setIdentifier(String value) {
    if (value != null && value.length() > 0) {
      this.identifier = value;
    }
  }
}
