/*
 * Holds a map popup definition plus a title. parsePopupInfo builds the definition from the
 * parser's current object, and any parse failure surfaces as a PortalRequestException. The title
 * is not read here; WebMapLayer.parseLayer sets it afterwards.
 */
package com.esri.core.portal;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PopupInfo {

  com.esri.core.map.popup.PopupInfo popupDef ;

  String title;

  PopupInfo() { }

  public com.esri.core.map.popup.PopupInfo getPopupDef() {
    return popupDef;
  }

  public void setPopupDef(
      com.esri.core.map.popup.PopupInfo popupDef) {
    this.popupDef = popupDef;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  protected static PopupInfo parsePopupInfo(JsonParser jp)
      throws PortalRequestException {
    try {
      PopupInfo result = null ;
      // Any value that is not an object, such as JSON null, yields a null result and consumes no
      // tokens.
      if(jp.getCurrentToken() == JsonToken.START_OBJECT) {
        result = new PopupInfo() ;
        result.popupDef = com.esri.core.map.popup.PopupInfo.parseJson(jp) ;
      }

      return result ;
    } catch (Exception e) {
      throw new PortalRequestException("Unable to construct a WebMapPopupInfo.", e);
    }

    
  }
}
