package com.esri.core.xml.wmts;

/**
 * This enumeration describes the encoding for the 
 * WMTS GetCapabilities request.
 *
 */
public enum RequestEncoding {
  
  /**
   * The capabilities request will be encoded following the WMTS REST spec.
   */
  REST,
  
  /**
   * The capabilities request will be encoded following the WMTS key-value-pair
   * spec.
   */
  KVP
}
