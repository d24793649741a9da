package com.esri.core.renderer;

/**
 * 
 * The NormalizationType specifies the normalization type for normalizing attribute values
 *
 */
public enum NormalizationType 
{
	/**
	 * No pre-normalization.
	 */
	None(""),
	
	/**
	 * Normalize based on a pre-defined field value.
	 */
	ByField("esriNormalizeByField"),
	
	/**
	 * Normalize by logarithm.
	 */
	ByLog("esriNormalizeByLog"),
	
	/**
	 * Normalize based on percentage of total.
	 */
	ByPercentOfTotal("esriNormalizeByPercentOfTotal");
	
	 NormalizationType(String value)
	 {
		 this.value = value;
	 }
     
	 String value;
	  public String getValue() 
	  {
		  return value;
	  }

	  @Override
	  public String toString() 
	  {      
	    // Returns the string sent to the server, not the constant name, so None prints as its own
	    // empty value.
	    return value;
	  }
	  
	 /**
	  * Matching is case-sensitive. Null or any unrecognized text falls back to None rather than
	  * returning null.
	  */
	 public static NormalizationType fromString(String text) 
	 {
		  NormalizationType normalizationType = NormalizationType.None;
		  if ("esriNormalizeByField".equals(text))
			  normalizationType = NormalizationType.ByField;
		  else if ("esriNormalizeByLog".equals(text))
			  normalizationType = NormalizationType.ByLog;
		  else if ("esriNormalizeByPercentOfTotal".equals(text))
			  normalizationType = NormalizationType.ByPercentOfTotal;	  
		  return normalizationType;
	 }
}
