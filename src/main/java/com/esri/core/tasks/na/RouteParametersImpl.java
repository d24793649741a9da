package com.esri.core.tasks.na;

import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.route.ServiceAreaParameters;

/**
 * This class represents the input parameters for creating a service area and
 * returning service area polygons and lines.
 * 
 */
public class RouteParametersImpl extends NAParameters {

	public RouteParametersImpl() {
		// Starts with empty ServiceAreaParameters; ServiceAreaTask.createParameters replaces the
		// delegate with the service's defaults.
		delegate = new ServiceAreaParameters();
	}

	ServiceAreaParameters getInternal() {
		// The cast throws ClassCastException if delegate holds anything other than
		// ServiceAreaParameters, and every accessor here goes through it.
		return (ServiceAreaParameters) delegate;
	}

	/**
	 * Gets the facilities or point locations for analysis.
	 */
	public Provider getFacilities() {
		return getInternal().getFacilities();
	}

	/**
	 * Sets the facilities or point locations for analysis.
	 */
	public void setFacilities(Provider facilities) {
		getInternal().setFacilities(facilities);
	}

	/**
	 * Gets the default break values of the service area.
	 */
	public Double[] getDefaultBreaks() {
		return getInternal().getDefaultBreaks();
	}

	/**
	 * Sets the default break values of the service area.
	 */
	public void setDefaultBreaks(Double[] defaultBreaks) {
		getInternal().setDefaultBreaks(defaultBreaks);
	}

	/**
	 * Gets the sources to exclude from the service area polygons.
	 */
	public String[] getExcludeSourcesFromPolygons() {
		return getInternal().getExcludeSourcesFromPolygons();
	}

	/**
	 * Sets the sources to exclude from the service area polygons.
	 */
	public void setExcludeSourcesFromPolygons(String[] excludeSourcesFromPolygons) {
		getInternal().setExcludeSourcesFromPolygons(excludeSourcesFromPolygons);
	}

	/**
	 * Gets whether polygons of similar ranges are merged.
	 */
	public Boolean getMergeSimilarPolygonRanges() {
		return getInternal().getMergeSimilarPolygonRanges();
	}

	/**
	 * Sets whether polygons of similar ranges are merged.
	 */
	public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges) {
		getInternal().setMergeSimilarPolygonRanges(mergeSimilarPolygonRanges);
	}

	/**
	 * Gets the output polygon type.
	 */
	public OutputPolygonType getOutputPolygons() {
		return getInternal().getOutputPolygons();
	}

	/**
	 * Sets the output polygon type.
	 */
	public void setOutputPolygons(OutputPolygonType outputPolygons) {
		getInternal().setOutputPolygons(outputPolygons);
	}

	/**
	 * Gets whether overlap lines will be returned.
	 */
	public Boolean getOverlapLines() {
		return getInternal().getOverlapLines();
	}

	/**
	 * Sets whether overlap lines will be returned.
	 */
	public void setOverlapLines(Boolean overlapLines) {
		getInternal().setOverlapLines(overlapLines);
	}

    /**
     * Gets whether overlap polygons will be returned.
     */
	public Boolean getOverlapPolygons() {
		return getInternal().getOverlapPolygons();
	}

    /**
     * Sets whether overlap polygons will be returned.
     */
	public void setOverlapPolygons(Boolean overlapPolygons) {
		getInternal().setOverlapPolygons(overlapPolygons);
	}

	/**
	 * Gets whether lines are split at breaks.
	 */
	public Boolean getSplitLinesAtBreaks() {
		return getInternal().getSplitLinesAtBreaks();
	}

	/**
	 * Sets whether lines are split at breaks.
	 */
	public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks) {
		getInternal().setSplitLinesAtBreaks(splitLinesAtBreaks);

	}

	/**
	 * Gets whether polygons are split at breaks.
	 */
	public Boolean getSplitPolygonsAtBreaks() {
		return getInternal().getSplitPolygonsAtBreaks();
	}

	/**
	 * Sets whether polygons are split at breaks.
	 */
	public void setSplitPolygonsAtBreaks(Boolean splitPolygonsAtBreaks) {
		getInternal().setSplitPolygonsAtBreaks(splitPolygonsAtBreaks);
	}

	/**
	 * Gets whether the outer polygon is trimmed.
	 */
	public Boolean getTrimOuterPolygon() {
		return getInternal().getTrimOuterPolygon();
	}

	/**
	 * Sets whether the outer polygon is trimmed.
	 */
	public void setTrimOuterPolygon(Boolean trimOuterPolygon) {
		getInternal().setTrimOuterPolygon(trimOuterPolygon);
	}

    /**
     * Gets the distance by which service area polygons are trimmed.
     */
	public Double getTrimPolygonDistance() {
		// Interpreted in the unit set through setTrimPolygonDistanceUnits.
		return getInternal().getTrimPolygonDistance();
	}

    /**
     * Sets the distance by which service area polygons are trimmed.
     */
	public void setTrimPolygonDistance(Double trimPolygonDistance) {
		getInternal().setTrimPolygonDistance(trimPolygonDistance);
	}

	/**
	 * Gets the unit of the trim distance.
	 */
	public Unit.EsriUnitName getTrimPolygonDistanceUnits() {
		return getInternal().getTrimPolygonDistanceUnits();
	}

	/**
	 * Sets the unit of the trim distance.
	 */
	public void setTrimPolygonDistanceUnits(Unit.EsriUnitName trimPolygonDistanceUnits) {
		getInternal().setTrimPolygonDistanceUnits(trimPolygonDistanceUnits);
	}

	/**
	 * Gets whether facilities will be returned.
	 */
	public boolean isReturnFacilities() {
		// Primitive boolean; it pairs with setReturnFacilities.
		return getInternal().isReturnFacilities();
	}


	/**
	 * Sets whether facilities will be returned.
	 */
	public void setReturnFacilities(boolean returnFacilities) {
		getInternal().setReturnFacilities(returnFacilities);
	}


	/**
	 * Gets the time of day.
	 */
	public Long getTimeOfDay() {
		return getInternal().getTimeOfDay();
	}

	/**
	 * Sets the time of day.
	 */
	public void setTimeOfDay(Long timeOfDay) {
		getInternal().setTimeOfDay(timeOfDay);
	}

	/**
	 * Gets the travel direction.
	 */
	public TravelDirection getTravelDirection() {
		return getInternal().getTravelDirection();
	}

	/**
	 * Sets the travel direction; the counterpart of getTravelDirection.
	 */
	public void setTravelDirection(TravelDirection travelDirection) {
		getInternal().setTravelDirection(travelDirection);
	}

	
	
}
