package com.esri.core.tasks.na;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * A class for layer input data.
 */

public class LayerInput implements Provider {

private String layerName = null;
/**
 * Constructors take either where or a filter, but the setters allow both, and then both are
 * written.
 */
private String where = null;
private com.esri.core.map.SpatialFilter layerFilter = null;
private Boolean doNotLocateOnRestrictedElements = null;	

	/**
	 * Constructs an empty layer input provider.
	 */
	public LayerInput() {
	}
	
	/**
	 * Construct a layer input provider with a name. 
	 * 
	 * @param layerName The name of the layer.
	 */
	public LayerInput(String layerName) {
		this.layerName = layerName;
	}
	
	/**
	 * Construct a layer input provider with a name and a spatial filter. 
	 * 
	 * @param layerName The name of the layer.
	 * @param layerFilter A spatial filter.
	 */
	public LayerInput(String layerName, com.esri.core.map.SpatialFilter layerFilter) {
		this.layerName = layerName;
		this.layerFilter = layerFilter;
	}
	
	/**
	 * Constructs a layer provider with a name and SQL expression.
	 * 
	 * @param layerName Name of the layer.
	 * @param where SQL expression to filter the results.
	 */
	public LayerInput(String layerName, String where) {
		this.layerName = layerName;
		this.where = where;
	}
	
	/**
	 * Get the name of the layer containing point features.
	 * 
	 * @return The name of the layer.
	 */
	public String getLayerName() {
		return this.layerName;
	}
	
	/**
	 * Set the name of the layer.
	 * 
	 * @param layerName The name of the layer.
	 */
	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}
	
	/**
	 * Get a where expression from the layer provider.
	 * 
	 * @return SQL expression to filter the results.
	 */
	public String getWhere() {
		return this.where;
	}
	
	/**
	 * Set a where expression for the layer provider.
	 * 
	 * @param where SQL expression to filter the results.
	 */
	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * Get the spatial filter from layer input.
	 * 
	 * @return A spatial filter.
	 */
	public com.esri.core.map.SpatialFilter getLayerFilter() {
		return this.layerFilter;
	}

	/**
	 * Set the spatial filter of layer input.
	 * 
	 * @param layerFilter A spatial filter.
	 */
	public void setLayerFilter(com.esri.core.map.SpatialFilter layerFilter) {
		this.layerFilter = layerFilter;
	}
	
	/**
	 * If true locations should not be based on restricted elements.
	 * 
	 * @return A flag
	 */
	public Boolean getDoNotLocateOnRestrictedElements() {
		return this.doNotLocateOnRestrictedElements;
	}
	
	/**
	 * Set the value of the doNotLocateOnRestrictedElements property.
	 * 
	 * @param doNotLocateOnRestrictedElements True means don't locate points based on restricted elements.
	 */
	public void setDoNotLocateOnRestrictedElements(Boolean doNotLocateOnRestrictedElements) {
		this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
	}

	@Override
	public String getValue() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator gen = EsriJsonUtils.createGenerator(writer);
		gen.writeStartObject();
		gen.writeStringField("type", "layer");
		// Only null fails here; an empty name is written as is.
		if (this.layerName != null) {
			gen.writeStringField("layerName", this.layerName);
		} else {
			throw new IllegalArgumentException("Must specify layer name for route features");
		}
		
		// The where text is sent verbatim, with no quoting or checks here.
		if (this.where != null) {
			gen.writeStringField("where", this.where);
		}
		
		// A filter without a geometry adds nothing, even if it has a spatial relationship.
		if (this.layerFilter != null) {
			com.esri.core.geometry.Geometry geometry = this.layerFilter.getGeometry();
			if (geometry != null) {
				com.esri.core.tasks.SpatialRelationship spatialRelationship = this.layerFilter.getSpatialRelationship();
				try {
					gen.writeStringField("geometry", GeometryEngine.geometryToJson(null, geometry));
					// spatialRel is written only after the geometry succeeds, so it never appears
					// without one.
					if (spatialRelationship != null) {
						gen.writeStringField("spatialRel", spatialRelationship.toString());
					}
				} catch (Exception e) {
					// An export failure is passed on to the caller, so no request is built
					// without the filter.
					throw e;
				}
			}
		}
		
		// Null leaves the property out; otherwise it is sent as the string "true" or "false".
		if (this.doNotLocateOnRestrictedElements != null) {
			gen.writeStringField("doNotLocateOnRestrictedElements", this.doNotLocateOnRestrictedElements.toString());
		}
		
		gen.writeEndObject();
		gen.close();
		return writer.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((doNotLocateOnRestrictedElements == null) ? 0
						: doNotLocateOnRestrictedElements.hashCode());
		result = prime * result
				+ ((layerName == null) ? 0 : layerName.hashCode());
		result = prime * result
				+ ((layerFilter == null) ? 0 : layerFilter.hashCode());
		result = prime * result + ((where == null) ? 0 : where.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LayerInput other = (LayerInput) obj;
		if (doNotLocateOnRestrictedElements != other.doNotLocateOnRestrictedElements)
			return false;
		if (layerName == null) {
			if (other.layerName != null)
				return false;
		} else if (!layerName.equals(other.layerName))
			return false;
		if (layerFilter == null) {
			if (other.layerFilter != null)
				return false;
		} else if (!layerFilter.equals(other.layerFilter))
			return false;
		if (where == null) {
			if (other.where != null)
				return false;
		} else if (!where.equals(other.where))
			return false;
		return true;
	}
	

}
