package com.esri.core.tasks.query2;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.RelatedRecordsParameters;

/**
 * Parameters for QueryTask.executeRelated. The class keeps no state of its own; every accessor
 * delegates to a single RelatedRecordsParameters instance.
 */
public class RelationshipQuery {
	/**
	 * Protected so subclasses can reach the parameters directly. It is non-null once the
	 * constructor has run.
	 */
	protected RelatedRecordsParameters params;
	
	public RelationshipQuery() {
		params = new RelatedRecordsParameters();
	}
	
	/**
	 * Returns the live object, so settings made before executeRelated are the ones QueryTask
	 * passes on.
	 */
	RelatedRecordsParameters getParams() {
		return params;
	}
	
	/**
	 * @param objectIds
	 *            the object IDs of the owning features for which to query related records.
	 */
	public void setObjectIds(long[] objectIds) {
		params.setObjectIds(objectIds);
	}

	/**
	 * @return the object IDs of the owning features for which to query related records.
	 */
	public long[] getObjectIds() {
		return params.getObjectIds();
	}

	/**
	 * @param relationshipId
	 *            the relationship ID
	 */
	public void setRelationshipId(int relationshipId) {
		params.setRelationshipId(relationshipId);
	}

	/**
	 * @return the relationship ID
	 */
	public int getRelationshipId() {
		return params.getRelationshipId();
	}

	/**
	 * @param outFields
	 *            the fields to be included in the returned result set.
	 */
	public void setOutFields(String[] outFields) {
		params.setOutFields(outFields);
	}

	/**
	 * @return the fields to be included in the returned result set.
	 */
	public String[] getOutFields() {
		return params.getOutFields();
	}

	/**
	 * @param returnAttributes
	 *            whether the geometry of the related features is returned.
	 */
	public void setReturnGeometry(boolean returnAttributes) {
		params.setReturnGeometry(returnAttributes);
	}

	/**
	 * @return whether the geometry of the related features is returned.
	 */
	public boolean isReturnGeometry() {
		return params.isReturnGeometry();
	}

	/**
	 * @param definitionExpression
	 *            the where clause used to filter the result set in the related layer.
	 */
	public void setDefinitionExpression(String definitionExpression) {
		params.setDefinitionExpression(definitionExpression);
	}

	/**
	 * @return the where clause used to filter the result set in the related layer.
	 */
	public String getDefinitionExpression() {
		return params.getDefinitionExpression();
	}

	/**
	 * @param maxAllowableOffset
	 *            the maximum allowable offset used for generalization.
	 */
	public void setMaxAllowableOffset(double maxAllowableOffset) {
		params.setMaxAllowableOffset(maxAllowableOffset);
	}

	/**
	 * @return the maximum allowable offset used for generalization.
	 */
	public double getMaxAllowableOffset() {
		return params.getMaxAllowableOffset();
	}

	/**
	 * @param outSpatialReference
	 *            the spatial reference for geometries of the related features.
	 */
	public void setOutSpatialReference(SpatialReference outSpatialReference) {
		// Stored through the outSR accessor pair, which getOutSpatialReference reads back.
		params.setOutSR(outSpatialReference);
	}

	/**
	 * @return the spatial reference for geometries of the related features
	 */
	public SpatialReference getOutSpatialReference() {
		return params.getOutSR();
	}

	/**
	 * @return the returnZ flag.
	 */
	public boolean isReturnZ() {
		return params.isReturnZ();
	}

	/**
	 * @param returnZ
	 *            the returnZ flag.
	 */
	public void setReturnZ(boolean returnZ) {
		params.setReturnZ(returnZ);
	}

	/**
	 * @return the returnM flag.
	 */
	public boolean isReturnM() {
		return params.isReturnM();
	}

	/**
	 * @param returnM
	 *            the returnM flag.
	 */
	public void setReturnM(boolean returnM) {
		params.setReturnM(returnM);
	}

	/**
	 * @param gdbVersion
	 *            the geodatabase version to query.
	 */
	public void setGdbVersion(String gdbVersion) {
		params.setGdbVersion(gdbVersion);
	}

	/**
	 * @return the gdbVersion.
	 */
	public String getGdbVersion() {
		return params.getGdbVersion();
	}

	/**
	 * The format to query the feature geometry.
	 */
	public String getOutFormat() {
		// Read-only; this class has no setter for it, so the value always comes from the internal
		// parameters.
		return params.toQueryString();
	}
}
