/*
 * Maps text to one of two calculation modes case-insensitively, returning null for null or
 * unmatched input.
 */
package com.esri.core.renderer;

import java.util.Locale;

public enum CalculationType
{ 
	
  ARITHMETIC,
  GEOGRAPHIC;

  public static CalculationType fromString(String type) {
	if(type != null) {
		for(CalculationType ct : CalculationType.values()) {
			if(type.equalsIgnoreCase(ct.toString())) {
				return ct;
	        }
	    }
	}
	// return default
	return null;
  }
  
  /*
   * 
   * return the lower-case name of the type
   */
  public String getKey() {
	  // Locale.ENGLISH keeps lower-casing independent of the default locale, so GEOGRAPHIC always
	  // gives geographic.
	  return name().toLowerCase(Locale.ENGLISH);
  }
  
}
