package com.esri.core.tasks.query2;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.tasks.SpatialRelationship;

import java.util.Map;

/**
 * Query parameters for QueryTask. The class holds no state of its own; every accessor delegates to
 * a single QueryParameters instance created with the object.
 */
public class Query {
	private QueryParameters params = new QueryParameters();
	
	/**
	 * Returns the live internal object, so QueryTask sees all settings made before execute or
	 * executeAsync.
	 */
	QueryParameters getParams() {
		return params;
	}
	
	/**
	 * A where clause for the query filter.
	 */
	public String getWhere() {
		return params.getWhere();
	}
	public void setWhere(String where) {
		params.setWhere(where);
	}

	/**
	 * If true, the resultant features' geometry is returned along with their attributes.
	 */
	public void setReturnGeometry(boolean value) {
		params.setReturnGeometry(value);
	}
	public boolean isReturnGeometry() {
		return params.isReturnGeometry();
	}

	/**
	 * The list of fields to be included in the returned result set.
	 */
	public void setOutFields(String[] value) {
		params.setOutFields(value);
	}
	public String[] getOutFields() {
		return params.getOutFields();
	}

	/**
	 * The object IDs of the features to be queried.
	 */
	public void setObjectIds(long[] value) {
		params.setObjectIds(value);
	}
	public long[] getObjectIds() {
		return params.getObjectIds();
	}

	public void setReturnDistinctValues(boolean value) {
		params.setReturnDistinctValues(value);
	}
	public boolean isReturnDistinctValues() {
		return params.isReturnDistinctValues();
	}

	/**
	 * If true, the response returns only the number of features that satisfy the query.
	 */
	public void setReturnCountOnly(boolean returnCountOnly) {
		params.setReturnCountOnly(returnCountOnly);
	}
	
	/**
	 * Gets whether ReturnCountOnly is set for this query.
	 */
	public boolean isReturnCountOnly() {
		return params.isReturnCountOnly();
	}

	/**
	 * The maximum number of records the query returns.
	 */
	public int getMaxRecordCount() {
		return params.getMaxFeatures();
	}	
	public void setMaxRecordCount(int maxRecordCount) {
		params.setMaxFeatures(maxRecordCount);
	}

	/**
	 * The fields to order the result set by, each with an ascending or descending option.
	 */
	public void setOrderByFields(Map<String, OrderBy> orderByFields) {
		// The map goes to the internal parameters as given. There is no matching getter here;
		// toJson reads from the same internal parameters.
		params.setOrderByFields(orderByFields);
	}

	/**
	 * The HAVING clause for filtering records that satisfy an aggregate query.
	 */
	public String getHaving() {
		return params.getHaving();
	}
	public void setHaving(String having) {
		params.setHaving(having);
	}

	/**
	 * The geometry used together with the spatial relationship to filter the features.
	 */
	public Geometry getGeometry() {
		return params.getGeometry();
	}
	public void setGeometry(Geometry geometry) {
		params.setGeometry(geometry);
	}

	/**
	 * Specifies the spatial relationship type that applies to the geometry.
	 * 
	 * @see SpatialRelationship
	 */
	public SpatialRelationship getSpatialRelationship() {
		return params.getSpatialRel();
	}
	public void setSpatialRelationship(SpatialRelationship relationshipType) {
		params.setSpatialRel(relationshipType);
	}

	/**
	 * The spatial reference of the input geometry.
	 * 
	 * @see SpatialReference
	 */
	public void setInSpatialReference(SpatialReference spatialReferenceEnd) {
		params.setInSpatialReference(spatialReferenceEnd);
	}
	public SpatialReference getInSpatialReference() {
		return params.getInSpatialReference();
	}

	/**
	 * The spatial reference of the output.
	 * 
	 * @see SpatialReference
	 */
	public void setOutSpatialReference(SpatialReference spatialReferenceStart) {
		params.setOutSpatialReference(spatialReferenceStart);
	}
	public SpatialReference getOutSpatialReference() {
		return params.getOutSpatialReference();
	}

	/**
	 * The buffer distance for the input geometries.
	 */
	public void setDistance(double v) {
		params.setDistance(v);
	}
	public double getDistance() {
		return params.getDistance();
	}

	/**
	 * The summary statistics to request for the queried features.
	 * 
	 * @see StatisticsDefinition
	 */
	public void setOutStatistics(StatisticsDefinition[] value) {
		// The array is passed on as given. An entry whose isEmpty is true yields null from its
		// toJson.
		params.setOutStatistics(value);
	}
	public StatisticsDefinition[] getOutStatistics() {
		return params.getOutStatistics();
	}

	/**
	 * The fields by which to group the statistics query.
	 * 
	 * @see StatisticsDefinition
	 */
	public void setGroupByFields(String[] groupByFields) {
		params.setGroupByFields(groupByFields);
	}
	public String[] getGroupByFields() {
		return params.getGroupByFields();
	}
	
	/**
	 * If true, the response will only return the object IDs.
	 */
	public boolean isReturnIdsOnly() {
		return params.isReturnIdsOnly();
	}
	public void setReturnIdsOnly(boolean idsOnly) {
		params.setReturnIdsOnly(idsOnly);
	}
	
	/**
	 * The format to query the feature geometry.
	 */
	public String getOutFormat() {
		return params.getOutFormat();
	}

	/**
	 * The format to query the feature geometry.
	 *
	 * @param value
	 */
	public void setOutFormat(String value) {
		params.setOutFormat(value);
	}
	
	/**
	 * The query in the JSON form the local tables take (order-by fields included).
	 */
	public String toJson() {
		return params.toJson();
	}
}
