package com.esri.core.symbol;

/**
 * Specifies the reference space: map or screen.
 * 
 */
public enum ReferenceSpace {
  MAP("map"), SCREEN("screen");
  private String value;

  private ReferenceSpace(String s) {
    value = s;
  }

  @Override
  public String toString() {
    return value;
  } 
  
  /**
   * @param str
   * @return the matching reference space, or null if none matches
   */
  public static ReferenceSpace fromValue(String str) {
    // Null and empty input return null instead of throwing.
    if(str == null || str.isEmpty()) { 
      return null;
    } 
    ReferenceSpace[] spaces = ReferenceSpace.values();
    for(ReferenceSpace space: spaces){
      // Matching is exact and case-sensitive, so "Map" yields null.
      if (space.value.equals(str)){
        return space;
      }
    }
    return null;
  }
}
