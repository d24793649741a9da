/*
 * Reads a base map JSON object from a Jackson stream into a title and a list of layers. Each layer
 * is parsed by WebMapLayer.parseLayer and flagged as a base map layer. Once parsing ends, layers
 * whose titles are blank take the base map's title. Any failure during parsing is wrapped in a
 * PortalRequestException.
 */
package com.esri.core.portal;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class BaseMap {

	String title ;
	  final ArrayList<WebMapLayer> layers = new ArrayList<WebMapLayer>() ;
	  
	protected BaseMap() {
		super();
	}

	public String getTitle() {
		return title;
	}


	public List<WebMapLayer> getLayers() {
		return layers;
	}

	public static BaseMap parseBaseMap(JsonParser jp)  throws PortalRequestException {
	    try {
	      BaseMap baseMap = new BaseMap() ;
	      
	      // The parser must already be on the object's START_OBJECT; unknown fields and non-array
	      // layer values are skipped whole, so their nested tokens never end this loop early.
	      while (jp.nextToken() !=JsonToken.END_OBJECT) {
	          String fieldname = jp.getCurrentName();
	          jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
	          if ("title".equals(fieldname)) {
	        	  baseMap.title = jp.getText();
	          } else if ("baseMapLayers".equals(fieldname)) {
	            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
	              while (jp.nextToken() != JsonToken.END_ARRAY) {
	                 WebMapLayer layer = WebMapLayer.parseLayer(jp);
	                 layer.isBaseMapLayer = true ;
	                 baseMap.layers.add(layer) ;
	              }
	            } else
	              jp.skipChildren();
	          } else {
	            jp.skipChildren();
	          }
	      }
	      
	      if (baseMap.title != null && baseMap.title.trim().length() != 0 && baseMap.layers != null  && baseMap.layers.size() > 0) {
	    	  for (WebMapLayer layer: baseMap.layers) {
	    		  // Only a non-null, whitespace-only title such as "  " is replaced; a null title
	    		  // stays null.
	    		  if (layer.title != null && layer.title.trim().length() == 0)
	    			  layer.title = baseMap.title;
	    	  }
	      }

	      return baseMap;
	    }      
	    catch (Exception e) {
	      throw new PortalRequestException("Unable to construct a BaseMap", e) ;
	    }
	  }
}
