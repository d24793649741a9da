package com.esri.core.tasks.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters to be sent to the {@link IdentifyTask} in order to perform the identify operation on a map service.
 * 
 * <p>
 * The parameters define the input and output criteria that the identify operation uses.
 * </p>
 */
public class IdentifyParameters {
	/**
	 * Values for setLayerOption. They are passed through unchanged, so any other int reaches the
	 * internal parameters as is.
	 */
	public static final int ALL_LAYERS = 0;

	public static final int TOP_LAYER = 1;

	public static final int VISIBLE_LAYERS = 2;

	/**
	 * All state lives in this internal object. Every accessor below reads or writes it directly,
	 * and the wrapper keeps no fields of its own.
	 */
	com.esri.core.internal.tasks.identify.IdentifyParameters params = new com.esri.core.internal.tasks.identify.IdentifyParameters();

	public IdentifyParameters() {
		
	}

	/**
	 * Each argument goes to its matching setter. Tolerance, layer option, map scale and layer
	 * definitions keep the internal defaults.
	 */
	public IdentifyParameters(Geometry geometry, Envelope mapExtent, SpatialReference mapRef, int[] layerIds,
			int mapHeight, int mapWidth, int dpi, boolean returnGeometry) {
		this();
		
		params.setGeometry(geometry);
		params.setMapExtent(mapExtent);
		params.setLayerIds(layerIds);
		params.setHeight(mapHeight);
		params.setWidth(mapWidth);
		params.setDpi(dpi);
		params.setSpatialReference(mapRef);
		params.setReturnGeometry(returnGeometry);
	}
	
	/**
	 * Returns the live internal object, not a copy, so IdentifyTask.execute sees every setter call
	 * made before it.
	 */
	com.esri.core.internal.tasks.identify.IdentifyParameters getParams() {
		return params;
	}
	
	/**
	 * Whether the identify results include the feature geometries.
	 */
	public boolean isReturnGeometry() {
		return params.getReturnGeometry();
	}
	public void setReturnGeometry(boolean returnGeometry) {
		params.setReturnGeometry(returnGeometry);
	}
	
	public double getMapScale() {
		return params.getMapScale();
	}
	public void setMapScale(double value) {
		params.setMapScale(value);
	}
	
	/**
	 * Definition expressions for individual layers, keyed by layer ID, used to filter the features of those layers.
	 */
	public Map<String, String> getLayerDefinitions() {
		return params.getLayerDefs();
	}
	public void setLayerDefinitions(Map<String, String> value) {
		// The map is cast to HashMap, so callers must pass a HashMap, a subclass of it, or null;
		// any other Map type throws ClassCastException here.
		@SuppressWarnings("unchecked")
		HashMap<String, String> v = (HashMap<String, String>) value;
		params.setLayerDefs(v);
	}
	
	/**
	 * The geometry to identify on.
	 */
	public void setGeometry(Geometry geometry) {
		params.setGeometry(geometry);
	}
	
	/**
	 * The geometry to identify on.
	 * @return Geometry to identify on. Null if no geometry is set for the identify.
	 */
	public Geometry getGeometry() {
		return params.getGeometry();
	}
	
	/**
	 * The extent of the map.
	 */
	public void setMapExtent(Envelope mapExtent) {
		params.setMapExtent(mapExtent);
	}
	public Envelope getMapExtent() {
		return params.getMapExtent();
	}
	
	/**
	 * The spatial reference of the map.
	 * 
	 * @see SpatialReference
	 */
	public void setSpatialReference(SpatialReference mapRef) {
		params.setSpatialReference(mapRef);
	}
	public SpatialReference getSpatialReference() {
		return params.getSpatialReference();
	}	

	/**
	 * The tolerance around the search geometry within which features are identified.
	 */
	public void setTolerance(int tolerance) {
		params.setTolerance(tolerance);
	}
	public int getTolerance() {
		
		return params.getTolerance();
	}

	/**
	 * The layer IDs to apply the identify operation.
	 */
	public void setLayerIds(int[] layerIds) {
		params.setLayerIds(layerIds);
	}

	public int[] getLayerIds() {
		return params.getLayerIds();
	}

	/**
	 * The height of the map on the screen.
	 */
	public void setHeight(int screenHeight) {
		params.setHeight(screenHeight);
	}
	public int getHeight() {
		return params.getHeight();
	}

	/**
	 * The width of the map on the screen.
	 */
	public void setWidth(int screenWidth) {
		params.setWidth(screenWidth);
	}
	public int getWidth() {
		return params.getWidth();
	}

	/**
	 * The screen resolution in dpi.
	 */
	public void setDpi(int screenDPI) {
		params.setDpi(screenDPI);
	}
	
	
	/**
	 * The screen resolution in dpi.
	 * @return The screen resolution in dpi.
	 */
	public int getDpi() {
		return params.getDpi();
	}

	/**
	 * Determines the layers from which identify operation should find features.
	 * 
	 * @see IdentifyParameters#ALL_LAYERS
	 * @see IdentifyParameters#TOP_LAYER
	 * @see IdentifyParameters#VISIBLE_LAYERS
	 */
	public void setLayerOption(int type) {
		params.setLayerOption(type);
	}
	public int getLayerOption() {
		return params.getLayerOption();
	}

	/**
	 * The hash depends only on the internal params, matching equals; for example, a params hash of
	 * 0 gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((params == null) ? 0 : params.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals an
		// IdentifyParameters.
		if (getClass() != obj.getClass()) {
			return false;
		}
		IdentifyParameters other = (IdentifyParameters) obj;
		if (params == null) {
			if (other.params != null) {
				return false;
			}
		} else if (!params.equals(other.params)) {
			return false;
		}
		return true;
	}
	
}
