/*
 * Wraps a LineOfSight analysis's native handle in a map layer. The constructor stores the analysis
 * and then runs initCallback, which creates the native layer if it has none yet and binds the
 * analysis handle to it. It then sets a WGS84 spatial reference when the native layer reports one,
 * caches the full extent and reports INITIALIZED. A zero handle or any exception reports status
 * code -1000 instead.
 */
package com.esri.core.analysis;

import android.util.Log;

import com.esri.android.map.Layer;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.map.AnalysisLayerInternal;

/**
 * Map layer displaying a {@link LineOfSight} analysis.
 */
public class AnalysisLayer extends Layer {

	private LineOfSight lineOfSight;
	
	public AnalysisLayer(LineOfSight lof) {
		super();
		// Must be assigned before initCallback, which reads it; a null analysis throws
		// NullPointerException here because that check sits outside the try.
		this.lineOfSight = lof;
		initCallback();
	}
	
	@Override
	protected long createHandle() {
		return AnalysisLayerInternal.createLayer();
	}

	@Override
	protected void initCallback() {
		if (handle == 0) {
			handle = createHandle();
		}
		if (handle == 0 || lineOfSight.getHandle() == 0)
			notifyStatus(StatusListener.LayerStatus.fromCode(-1000));
		else {
			try {
				AnalysisLayerInternal.setAnalysisFunction(handle,lineOfSight.getHandle());
				// Stays null when the WGS84 check fails, so the layer then gets a null spatial
				// reference.
				SpatialReference sr = null;
				boolean hasSR = AnalysisLayerInternal.checkSpatialReference(handle, SpatialReference.WGS84_WKID); 
				
				if (hasSR) {
					sr = SpatialReference.fromWkid(SpatialReference.WGS84_WKID);
				}
				
				setSpatialReference(sr);
				
				setCachedExtent(getFullExtent());

				notifyStatus(StatusListener.LayerStatus.INITIALIZED);
			} catch (Exception e) {
				Log.e("", "url = " + getLabel(), e);
				
				notifyStatus(StatusListener.LayerStatus.fromCode(-1000));
			}
		}
	}
}
