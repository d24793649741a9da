package com.esri.core.renderer;

/**
 * JsonSerializable interface
 *
 */
public interface JsonSerializable {
	
    /**
     * 
     * Json serialization method
     * 
     */    
    public String toJson() throws Exception;
}
