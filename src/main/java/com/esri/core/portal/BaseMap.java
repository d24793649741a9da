package com.esri.core.portal;

import java.util.ArrayList;
import java.util.List;

import org.talvezo.k;
import org.talvezo.n;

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

	public static BaseMap parseBaseMap(k jp)  throws PortalRequestException {
	    try {
	      BaseMap baseMap = new BaseMap() ;
	      
	      while (jp.d() !=n.END_OBJECT) {
	          String fieldname = jp.m();
	          jp.d(); // move to value, or START_OBJECT/START_ARRAY
	          if ("title".equals(fieldname)) {
	        	  baseMap.title = jp.s();
	          } else if ("baseMapLayers".equals(fieldname)) {
	            if (jp.j() == n.START_ARRAY) {
	              while (jp.d() != n.END_ARRAY) {
	                 WebMapLayer layer = WebMapLayer.parseLayer(jp);
	                 layer.isBaseMapLayer = true ;
	                 baseMap.layers.add(layer) ;
	              }
	            } else
	              jp.h();
	          } else {
	            jp.h();
	          }
	      }
	      
	      if (baseMap.title != null && baseMap.title.trim().length() != 0 && baseMap.layers != null  && baseMap.layers.size() > 0) {
	    	  for (WebMapLayer layer: baseMap.layers) {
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
