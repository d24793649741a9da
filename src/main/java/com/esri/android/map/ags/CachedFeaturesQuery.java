/*
 * Answers a statistics query from features the ArcGISFeatureLayer already holds. run asks the
 * layer's native code for the matching graphic IDs, using the query's object IDs and
 * binary-exported geometry. It looks each ID up with getGraphic and returns the graphics it finds
 * as a FeatureSet in the map's spatial reference. An uninitialized layer or any exception goes to
 * the callback's onError.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicImpl;
import com.esri.core.tasks.statistics.StatisticsQueryParams;

import java.util.ArrayList;

class CachedFeaturesQuery implements Runnable {
	final long	             queryId;
	final StatisticsQueryParams query;
	
	final Callback	 														callback;
	final ArcGISFeatureLayer	layer;

	/**
	 * Initializes query parameter.
	 * 
	 * @param c
	 *            query parameter.
	 */
	CachedFeaturesQuery(ArcGISFeatureLayer layer, long queryId, final StatisticsQueryParams c, Callback d) {
		this.layer = layer;
	  this.queryId = queryId;
		this.query = c;
		this.callback = d;
		
	}

	@Override
	public void run() {
		try {
			if (layer.isInitialized()) {
			  
			  ArrayList<String> outFields = new ArrayList<String>();
		    boolean queryAllFields = false;
		    if (layer.options.outFields != null) {
		      for (String fieldName : layer.options.outFields) {
		        if (fieldName != null && fieldName.equals("*")) {
		          queryAllFields = true;
		          break;
		        }
		        outFields.add(fieldName);
		      }
		    }
		    int[] objectIds = query.getObjectIds();
		    /*
       	 * extract an array of object ids
       	 */
       int[] oids = layer.nativeQueryFeaturesGID(queryId, objectIds,
           query.getGeometry() == null ? null : GeometryEngine.exportToBinary(query.getGeometry()),
           layer.getObjectIdField());  
			  
       // Stays null when no IDs come back or none of them maps to a held graphic, so onSuccess can
       // receive null rather than an empty FeatureSet.
       FeatureSet result = null;
       
       // set features to graphics
       if(oids!=null && oids.length >0){
         ArrayList<GraphicImpl> graphics = new ArrayList<GraphicImpl>();
         for(int i=0; i< oids.length; i++){
           int id = oids[i];
           GraphicImpl gr = layer.getGraphic(id);
           // IDs with no graphic in the layer are dropped; for example, IDs {4, 7, 9} where only 7
           // is held give a one-feature set.
           if(gr!=null){
             graphics.add(gr);
           }
          }
         
         if(!graphics.isEmpty()){
           result = new FeatureSet();
           // assign cached features to featureSet
           result.setSpatialReference(layer.getMapSpatialReference());
           GraphicImpl [] f = graphics.toArray(new GraphicImpl[0]);
           result.setFeatures(f);
         }
       }
       callback.onSuccess(result);
			} else {
				callback.onError(new UnsupportedOperationException(
						"Layer is not initialized."));
			}
		} catch (Exception e) {
			Log.e("ArcGIS", "query Cached Features Failed.", e);
			callback.onError(e);
		}	
	}
}
