package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.route.AnalysisParameters;

/**
 * Parameters for the properties of the task. Used to provide the service with input parameter data.
 */

public abstract class NAParameters {
	/**
	 * Every accessor forwards to delegate, so a subclass must assign it before any call or each
	 * one throws NullPointerException. No value is kept in this class, so equals and hashCode
	 * depend on delegate alone.
	 */
	protected AnalysisParameters delegate = null;

	/**
	 * Get point barriers.
	 *
	 * @return A feature input.
	 */
	public Provider getPointBarriers() {
		// Pairs with setPointBarriers; both use the delegate's barriers.
		return this.delegate.getBarriers();
	}
	
	/**
	 * Set point barriers.
	 * 
	 * @param pointBarriers Point barriers.
	 */
	public void setPointBarriers(Provider pointBarriers) {
		this.delegate.setBarriers(pointBarriers);
	}
	
	/**
	 * Get polyline barriers.
	 * 
	 * @return A feature input provider.
	 */
	public Provider getPolylineBarriers() {
		// Reads what setPolylineBarriers writes.
		return this.delegate.getPolylineBarriers();
	}
	
	/**
	 * Set polyline barriers.
	 * 
	 * @param polylineBarriers Polyline barriers.
	 */
	public void setPolylineBarriers(Provider polylineBarriers) {
		this.delegate.setPolylineBarriers(polylineBarriers);
	}
	
	/**
	 * Get Polygon Barriers.
	 * 
	 * @return A feature input provider.
	 */
	public Provider getPolygonBarriers() {
		// Reads what setPolygonBarriers writes.
		return this.delegate.getPolygonBarriers();
	}
	
	/**
	 * Set the Polygon Barriers
	 * 
	 * @param polygonBarriers Polygon barriers.
	 */
	public void setPolygonBarriers(Provider polygonBarriers) {
		this.delegate.setPolygonBarriers(polygonBarriers);
	}
	
	/** 
	 * Get the list of attribute parameters from the NAParameters
	 * 
	 * @return The list of attribute parameters from the NAParameters.
	 */
	public AttributeParameter[] getAttributeParameters() {
		// Pairs with setAttributeParameters through the delegate's attribute parameter values.
		return this.delegate.getAttributeParameterValues();
	}
	
	/**
	 * Sets the specified attribute parameters to the NAParameter.
	 * 
	 * @param attributeParameters The list of attribute parameters to set to the NAParameter.
	 */
	public void setAttributeParameters(AttributeParameter[] attributeParameters) {
		this.delegate.setAttributeParameterValues(attributeParameters);
	}
	
	/**
	 * Indicates whether barriers should be returned.
	 * 
	 * @return True if barriers should be returned.
	 */
	public boolean isReturnBarriers() {
		// Reads what setReturnBarriers writes.
		return this.delegate.getReturnBarriers();
	}
	
	/**
	 * Set whether barriers should be returned.
	 * 
	 * @param returnBarriers True if barriers should be returned.
	 */
	public void setReturnBarriers(boolean returnBarriers) {
		this.delegate.setReturnBarriers(returnBarriers);
	}
	
	/** 
	 * Indicates whether polyline barriers should be returned.
	 * 
	 * @return True if polyline barriers should be returned.
	 */
	public boolean isReturnPolylineBarriers() {
		// Reads what setReturnPolylineBarriers writes.
		return this.delegate.getReturnPolylineBarriers(); 
	}
	
	/**
	 * Set whether polyline barriers should be returned.
	 * 
	 * @param returnPolylineBarriers True if polyline barriers should be returned.
	 */
	public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
		this.delegate.setReturnPolylineBarriers(returnPolylineBarriers);
	}
	
	/** 
	 * Indicates whether polygon barriers should be returned.
	 * 
	 * @return True if polygon barriers should be returned.
	 */
	public boolean isReturnPolygonBarriers() {
		// Reads what setReturnPolygonBarriers writes.
		return this.delegate.getReturnPolygonBarriers();
	}
	
	/**
	 * Set whether polygon barriers should be returned.
	 * 
	 * @param returnPolygonBarriers True if polygon barriers should be returned.
	 */
	public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
		this.delegate.setReturnPolygonBarriers(returnPolygonBarriers);
	}

	/**
	 * Get the output spatial reference from NAParameters.
	 * 
	 * @return The output spatial reference from NAParameters.
	 */
	public SpatialReference getOutSpatialReference2() {
		return this.delegate.getOutputSpatialReference();
	}
	
	/**
	 * Set the output spatial reference of NAParameters.
	 *
	 * @param outSpatialReference The output spatial reference to set to NAParameters.
	 */
	public void setOutSpatialReference2(SpatialReference outSpatialReference) {
		this.delegate.setOutputSpatialReference(outSpatialReference);
	}

	/**
	 * Get the names of the attributes to accumulate.
	 * 
	 * @return An array of attribute names.
	 */
	public String[] getAccumulateAttributes() {
		// Pairs with setAccumulateAttributes through the delegate's accumulate attribute names.
		return this.delegate.getAccumulateAttributeNames();
	}

	/**
	 * Set the names of the attributes to accumulate.
	 * 
	 * @param accumulateAttributes An array of attribute names.
	 */
	public void setAccumulateAttributes(String[] accumulateAttributes) {
		this.delegate.setAccumulateAttributeNames(accumulateAttributes);
	}

	/**
	 * Get the output line type.
	 *
	 * @return The output line type.
	 */
	public OutputLineType getOutputLineType() {
		return this.delegate.getOutputLineType();
	}

	/**
	 * Set the output line type. 
	 *
	 * @param outputLineType The output line type to set to NAParameters.
	 */
	public void setOutputLineType(OutputLineType outputLineType) {
		this.delegate.setOutputLineType(outputLineType);
	}

	/**
	 * Get the impedance attribute name.
	 * 
	 * @return The impedance attribute name.
	 */
	public String getImpedanceAttribute() {
		// Reads what setImpedanceAttribute writes.
		return this.delegate.getImpedanceAttributeName();
	}
	
	/**
	 * Set the impedance attribute name.
	 * 
	 * @param impedanceAttribute The impedance attribute name.
	 */
	public void setImpedanceAttribute(String impedanceAttribute) {
		this.delegate.setImpedanceAttributeName(impedanceAttribute);
	}

	/**
	 * Get the restriction attributes that are to be applied while traveling through the network. 
	 * 
	 * @return An array of restriction attribute names.
	 */
	public String[] getRestrictionAttributes() {
		return this.delegate.getRestrictionAttributeNames();
	}
	
	/**
	 * Set the restriction attributes that are to be applied while traveling through the network.
	 *
	 * @param restrictionAttributes An array of restriction attribute names.
	 */
	public void setRestrictionAttributes(String[] restrictionAttributes) {
		this.delegate.setRestrictionAttributeNames(restrictionAttributes);
	}
	
	/**
	 * Get the restrict U-Turns property from NAParamters.
	 * 
	 * @return A Backtrack option.
	 */
	public BacktrackOption getRestrictUTurns() {
		// Pairs with setRestrictUTurns through the delegate's U-turn setting.
		return this.delegate.getRestrictUTurns();
	}
	
	/**
	 * Set the restrict U-Turns property in NAParameters.
	 *
	 * @param restrictUTurns A Backtrack option.
	 */
	public void setRestrictUTurns(BacktrackOption restrictUTurns) {
		this.delegate.setRestrictUTurns(restrictUTurns);
	}
	
	/**
	 * Get the use hierarchy flag.
	 * 
	 * @return True if hierarchy on the network elements should be used in solving the route.
	 */
	public Boolean getUseHierarchy() {
		// Reads what setUseHierarchy writes. The result is a Boolean, so it can be null and
		// needs a check before unboxing.
		return this.delegate.getUseHierarchy();
	}
	
	/**
	 * Set the use hierarchy flag.
	 *
	 * @param useHierarchy True if hierarchy should be used.
	 */
	public void setUseHierarchy(Boolean useHierarchy) {
		this.delegate.setUseHierarchy(useHierarchy);
	}
	
	/**
	 * Get the distance limit used for maximum deviation between the original feature geometry and output geometry.
	 * 
	 * @return A distance limit.
	 */
	public Double getDistanceLimit() {
		// Pairs with setDistanceLimit. The result is a Double, so unboxing it needs a null check.
		return this.delegate.getOutputGeometryPrecision();
	}
	
	/**
	 * Set the distance limit used for maximum deviation between the original feature geometry and output geometry.
	 *
	 * @param distanceLimit A distance limit.
	 */
	public void setDistanceLimit(Double distanceLimit) {
		this.delegate.setOutputGeometryPrecision(distanceLimit);
	}
	
	/**
	 * Get the distance unit.
	 * 
	 * @return A distance unit enum.
	 */
	public Unit.EsriUnitName getDistanceUnit() {
		return this.delegate.getOutputGeometryPrecisionUnits();
	}
	
	/**
	 * Set the distance unit.
	 * 
	 * @param distanceUnit A distance unit enum.
	 */
	public void setDistanceUnit(Unit.EsriUnitName distanceUnit) {
		this.delegate.setOutputGeometryPrecisionUnits(distanceUnit);
	}

	/**
	 * Indicates whether z values should be returned.
	 * 
	 * @return True if z values should be returned.
	 */
	public boolean isReturnZ() {
		// Reads what setReturnZ writes.
		return this.delegate.getReturnZ();
	}
	
	/**
	 * Set whether z values should be returned.
	 * 
	 * @param returnZ True if z values should be returned.
	 */
	public void setReturnZ(boolean returnZ) {
		this.delegate.setReturnZ(returnZ);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((delegate == null) ? 0 : delegate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The concrete subclass must match, so two different subclasses with equal delegates are
		// not equal.
		if (getClass() != obj.getClass())
			return false;
		NAParameters other = (NAParameters) obj;
		if (delegate == null) {
			if (other.delegate != null)
				return false;
		} else if (!delegate.equals(other.delegate))
			return false;
		return true;
	}



}
