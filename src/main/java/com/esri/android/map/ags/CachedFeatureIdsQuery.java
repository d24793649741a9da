/*
 * Runs a cached object-ID query against an ArcGISFeatureLayer and reports the result through a
 * Callback. When the layer is initialized, run passes the query's object IDs and its geometry to
 * the layer's native query, with the geometry exported to binary or null when absent. It then
 * hands the returned IDs to onSuccess. Otherwise, or on any exception, onError is called.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.map.Callback;
import com.esri.core.tasks.statistics.StatisticsQueryParams;

import java.util.ArrayList;

class CachedFeatureIdsQuery implements Runnable {
	final long	             queryId;
	final StatisticsQueryParams query;
	
	final Callback	 callback;
	final ArcGISFeatureLayer	layer;

	/**
	 * Initializes query parameter.
	 * 
	 * @param c
	 *            query parameter.
	 */
	CachedFeatureIdsQuery(ArcGISFeatureLayer layer, long queryId, final StatisticsQueryParams c, final Callback d) {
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
		    if (layer.objectIdField!= null && layer.objectIdField.length()>0) {
		        outFields.add(layer.objectIdField);
		      
		    }
		    int[] objectIds = query.getObjectIds();
		    /*
       	 * extract an array of object ids
       	 */
       int[] oids = layer.nativeQueryOIDs(queryId, objectIds,
           query.getGeometry() == null ? null : GeometryEngine.exportToBinary(query.getGeometry()),
           layer.getObjectIdField());  
       
       callback.onSuccess(oids);
			} else {
				callback.onError(new UnsupportedOperationException(
						"Layer is not initialized."));
			}
		} catch (Exception e) {
			// The catch also covers callback.onSuccess, so an exception thrown by the caller's
			// onSuccess is logged and then reported to the same callback's onError.
			Log.e("ArcGIS", "query Cached FeaturesID Failed.", e);
			callback.onError(e);
		}	
	}
}
