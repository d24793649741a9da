package com.esri.core.map;

import java.io.Serializable;

import com.esri.core.geometry.Geometry;
import com.esri.core.tasks.SpatialRelationship;

/**
 * 
 * A Spatial Filter combines a geometry and a spatial relationship used to
 * query features.
 */
public class SpatialFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Geometry geometry;

	private SpatialRelationship spatialRelationship;

	/**
	 * Instantiates a new spatial filter.
	 */
	public SpatialFilter(Geometry geometry, SpatialRelationship spatialRelationship) {
		super();
		this.geometry = geometry;
		this.spatialRelationship = spatialRelationship;
	}


	/**
	 * This geometry is used to narrow the set of records that are to be
	 * retrieved from a query.
	 * 
	 * @return the geometry
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * @return the spatial relationship of this filter.
	 */
	public SpatialRelationship getSpatialRelationship() {
		return spatialRelationship;
	}

	/**
	 * This geometry is used to narrow the set of records that are to be
	 * retrieved from a query.
	 * 
	 * @param geometry
	 *          the geometry to set
	 */
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * Defines a spatial relationship, which works along with geometry parameter.
	 * 
	 * 
	 * @param spatialRel
	 *          spatial relationship
	 */
	public void setSpatialRelationship(SpatialRelationship spatialRel) {
		spatialRelationship = spatialRel;
	}


	@Override
	public String toString() {
		// Requires a geometry. The relationship prints through its own toString, or as "null" when
		// unset.
		String str = "Spatial Filter: [Geometry Type: " + geometry.getType() + ", Spatial Relationship: " + spatialRelationship + "]";
		return str;
	}
}
