/*
 * Declares the settable and readable options of a route solve: stops, point, polyline and polygon
 * barriers, restrictions, impedance, U-turn handling, directions output, start time and which
 * result parts come back. RouteTask.createParameters supplies an implementation and
 * RouteTask.execute consumes it, so whatever is set here must be in place before execute runs.
 * Several options pair a boxed Boolean setter with a primitive boolean getter, for example
 * setFindBestSequence and isFindBestSequence, so what a null reads back as is decided by the
 * implementation.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;

import java.util.Date;

/**
 * This interface is used to specify the input parameters for solving a route problem.
 */
public interface RouteParameters2 {
	

	/**
	 * RouteTask.solve4 sets the stops, the output spatial reference and the route, barrier,
	 * directions and stop flags through this interface before solving.
	 */
	Provider getPolylineBarriers();

	BacktrackOption getRestrictUTurns();

	String[] getRestrictionAttributes();

	Boolean getUseHierarchy();

	boolean isReturnBarriers();

	boolean isReturnPolygonBarriers();

	boolean isReturnPolylineBarriers();

	boolean isReturnZ();

	/**
	 * Nothing here fixes which options reset clears; that rests with the implementing class.
	 */
	void reset();

	/**
	 * solve4 calls this only when it is given a non-null spatial reference, and sets the same
	 * reference on the stop input.
	 */
	void setOutSpatialReference2(SpatialReference spatialReference);

	void setDistanceUnit(Unit.EsriUnitName xyUnits);

	void setRestrictUTurns(BacktrackOption option);

	void setDirectionsLengthUnits(DistanceUnit directionsLengthUnits);

	void setDirectionsOutputType(DirectionsStyle directionsOutputType);

	void setOutputLineType(OutputLineType sOutputLineType);

	void setFindBestSequence(Boolean findBestSequence);

	void setDirectionsLocale(String sDirectionsLanguage);

	void setStartTime2(Date date);

	/**
	 * solve4 always asks for directions, so each returned route can carry its maneuver list.
	 */
	void setReturnDirections(boolean returnDirections);

	void setAttributeParameters(AttributeParameter[] attributeParameters);

	void setAccumulateAttributes(String[] accumulateAttributes);

	void setPointBarriers(Provider sPointBarriers);

	void setDistanceLimit(Double sImpedanceCutoff);

	void setReturnBarriers(boolean b);

	String getDirectionsLocale();

	void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations);

	void setStyleName(String styleName);

	/**
	 * solve4 turns this on and then uses only the first route of the result, or null when the list
	 * is empty.
	 */
	void setReturnRoutes(boolean b2);

	void setRestrictionAttributes(String[] restrictionAttributes);

	void setReturnPolygonBarriers(boolean returnPolygonBarriers);

	void setPolygonBarriers(Provider sPolygonBarriers);

	DistanceUnit getDirectionsLengthUnits();

	void setPolylineBarriers(Provider sPolylineBarriers);

	void setPreserveFirstStop(Boolean preserveFirstStop);

	String getStyleName();

	/**
	 * solve4 passes a FeatureInput built from its list of location graphics.
	 */
	void setStops(Provider stops);

	void setPreserveLastStop(Boolean preserveLastStop);

	void setImpedanceAttribute(String impedanceAttribute);
	
	DirectionsStyle getDirectionsOutputType();

	void setUseHierarchy(Boolean v);

	void setReturnPolylineBarriers(boolean returnPolylineBarriers);

	void setUseTimeWindows(Boolean useTimeWindows);

	void setReturnZ(boolean b);

	boolean isFindBestSequence();

	/**
	 * solve4 turns off stops and all three barrier kinds, so only routes and directions are
	 * requested back.
	 */
	void setReturnStops(boolean b);

	boolean isIgnoreInvalidLocations();

	boolean isPreserveFirstStop();

	/**
	 * Redeclaring Object's hashCode adds no requirement the compiler enforces; each implementing
	 * class inherits or overrides it as usual.
	 */
	@Override
	int hashCode();

	boolean isPreserveLastStop();

	Date getStartTime2();

	Provider getStops();

	boolean isUseTimeWindows();

	boolean isReturnDirections();

	boolean isReturnRoutes();

	boolean isReturnStops();

	String[] getAccumulateAttributes();

	AttributeParameter[] getAttributeParameters();

	String getImpedanceAttribute();

	SpatialReference getOutSpatialReference2();

	Double getDistanceLimit();

	Unit.EsriUnitName getDistanceUnit();

	OutputLineType getOutputLineType();

	Provider getPointBarriers();

	Provider getPolygonBarriers();

	
	
}
